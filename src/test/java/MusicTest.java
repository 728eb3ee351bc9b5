/*
 * Starts a game at its first-start pages rather than the main menu: page 17, then the music
 * question on page 13, where On starts the menu music and leads to the splash (mode 7) and then
 * the main menu. Afterwards Options, Music, Off turns it off. Sound is checked through
 * SoundPlayer's player field, Resources.musicPlaying and the emulator output captured by
 * GameDriver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The music prompt of a start, the splash after it, and the music page of the options. */
public class MusicTest {
    @Test
    public void onStartsTheMenuMusicAndTheOptionsTurnItOff() throws Exception {
        final GameDriver game = GameDriver.game();
        final Class<?> resources = game.type("Resources");
        final Class<?> sound = game.type("SoundPlayer");
        game.awaitPage(17);
        game.tap(120, 190);
        game.awaitPage(13);
        assertNull("silent before the choice", GameDriver.get(sound, "player"));
        game.tap(120, 220);
        assertTrue(GameDriver.waitFor(3000, () -> game.num("mode") == 7));
        assertEquals(Boolean.TRUE, GameDriver.get(resources, "musicPlaying"));
        assertNotNull("the menu music plays", GameDriver.get(sound, "player"));
        assertTrue(GameDriver.output().contains("PLAY SOUND 1"));
        // Untouched, the splash gives way to the main menu after five seconds.
        GameDriver.frames(40);
        // Forty frames in, the splash is still shown; awaitPage(0) then waits for the switch to
        // the main menu.
        assertEquals(7, game.num("mode"));
        game.awaitPage(0);

        game.tap(120, 174);
        game.awaitPage(4);
        game.tap(120, 268);
        game.awaitPage(5);
        // On the music page y 244 is Off, and the test expects a return to Options with
        // musicPlaying false.
        game.tap(120, 244);
        game.awaitPage(4);
        assertEquals(Boolean.FALSE, GameDriver.get(resources, "musicPlaying"));
        assertFalse(GameDriver.output().contains("error playing sound"));
        assertEquals("", GameDriver.loopErrors());
    }
}

/*
 * Drives career stage 1-1 through its pause menu by taps at fixed y values and the right soft key.
 * It checks the level's paused flag, a static field of the level's class, along with its pauseMode
 * and state, the play clock Resources.gameTime and which music tracks start. Each test first sets
 * music on or off through the menu with music() and then enters play with play(). Tracks are read
 * from emulator output captured by GameDriver: a test saves the output length as a mark, and
 * tracksSince reads only what follows it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/** The pause menu during play, the music of play and of the shop, and a call hiding the game. */
public class PauseTest {
    // The pause menu's items from the top, and the No and Yes of its questions.
    private static final int CONTINUE = 214, RESTART = 238, MUSIC = 262, QUIT = 286, NO = 214, YES = 238;

    private GameDriver game;
    /**
     * Set by play() or playStage; paused(), patience() and quit() all read it, so it must be set
     * before any of them.
     */
    private Object level;

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    /** Options, Music, On or Off, and back to the main menu. */
    private void music(boolean on) throws Exception {
        // Each call builds a new game, so the game field is replaced and music() must come before
        // play().
        game = GameDriver.game().menu();
        game.tap(120, 174);
        game.awaitPage(4);
        game.tap(120, 268);
        game.awaitPage(5);
        game.tap(120, on ? 220 : 244);
        game.awaitPage(4);
        game.key(GameDriver.SOFT_RIGHT);
        game.awaitPage(0);
    }

    /** The first stage of the career, past its intro. */
    private void play() throws Exception {
        // Two frames let the intro draw; the tap at (120, 200) dismisses it, and state 0 is play.
        level = game.playStage(0);
        GameDriver.frames(2);
        game.tap(120, 200);
        assertEquals(0, GameDriver.num(level, "state"));
    }

    /** Pause by the back key, Quit, Yes. */
    private void quit() throws Exception {
        // Back is pressed only when not yet paused, so quit() works both from play and from an
        // open pause menu.
        if (!paused()) {
            game.key(GameDriver.SOFT_RIGHT);
        }
        game.tap(120, QUIT);
        game.tap(120, YES);
        game.awaitPage(0);
    }

    private boolean paused() throws Exception {
        return (Boolean) GameDriver.get(level.getClass(), "paused");
    }

    private long playTime() throws Exception {
        return ((Number) GameDriver.get(game.type("Resources"), "gameTime")).longValue();
    }

    /** The tracks SoundPlayer started (music on) after the given output length, as "0" or "02". */
    private static String tracksSince(int mark) {
        StringBuilder sb = new StringBuilder();
        for (String line : GameDriver.output().substring(mark).split("\n")) {
            if (line.startsWith("trying to play sound ")) {
                // 21 is the length of "trying to play sound ", so each line adds its track number:
                // lines ending 0 then 2 give "02".
                sb.append(line.trim().substring(21));
            }
        }
        return sb.toString();
    }

    private String patience() throws Exception {
        // Comma-joined patience of every patient, compared before and after a pause to show none
        // changed.
        StringBuilder sb = new StringBuilder();
        for (Object patient : (Object[]) GameDriver.get(level, "patients")) {
            sb.append(GameDriver.get(patient, "patience")).append(',');
        }
        return sb.toString();
    }

    private void showCall(boolean call) throws Exception {
        // Making a Form current hides the canvas as an incoming call would; setting the canvas
        // back ends the call.
        Display.getDisplay(game.midlet).setCurrent(call ? new Form("call") : (Displayable) game.canvas);
        GameDriver.frames(5);
    }

    @Test
    public void pauseMenuContinuesTogglesMusicRestartsAndQuits() throws Exception {
        music(false);
        play();
        game.tap(224, 384);
        assertTrue("the Pause soft key", paused());
        game.tap(120, CONTINUE);
        assertFalse(paused());
        game.key(GameDriver.SOFT_RIGHT);
        assertTrue("the back key", paused());

        int mark = GameDriver.output().length();
        game.tap(120, MUSIC);
        // With music off before, the toggle turns musicPlaying on and shows its text (pauseMode
        // 3), which clears after 8 frames, yet no track starts until Continue.
        assertEquals("the music's text shows", 3, GameDriver.num(level, "pauseMode"));
        assertTrue(((Boolean) GameDriver.get(game.type("Resources"), "musicPlaying")));
        GameDriver.frames(8);
        assertEquals("for half a second", 0, GameDriver.num(level, "pauseMode"));
        assertEquals("silent while paused", "", tracksSince(mark));
        final long time = playTime();
        game.tap(120, CONTINUE);
        assertEquals("the in-game music", "0", tracksSince(mark));
        // The first player a run makes holds the loop for a moment.
        assertTrue("play runs on", GameDriver.waitFor(5000, () -> playTime() > time + 100));

        game.key(GameDriver.SOFT_RIGHT);
        game.tap(120, RESTART);
        // Restart asks first (pauseMode 2); Yes restarts the stage at its intro (state 9) with the
        // clock back under one second.
        assertEquals("asks", 2, GameDriver.num(level, "pauseMode"));
        game.tap(120, YES);
        assertFalse(paused());
        assertEquals("the stage again, from its intro", 9, GameDriver.num(level, "state"));
        assertTrue(playTime() < 1000);
        GameDriver.frames(2);
        game.tap(120, 200);

        game.key(GameDriver.SOFT_RIGHT);
        game.tap(120, QUIT);
        assertEquals("asks", 1, GameDriver.num(level, "pauseMode"));
        // The mark is taken just before Yes so that only the menu music after quitting is checked.
        mark = GameDriver.output().length();
        game.tap(120, YES);
        game.awaitPage(0);
        assertNull("nothing of the level is kept", game.get("gameWorld"));
        assertFalse(paused());
        assertTrue("the menu music", tracksSince(mark).endsWith("1"));
    }

    @Test
    public void inGameAndShopMusicPlayOnlyWithMusicOn() throws Exception {
        music(false);
        int mark = GameDriver.output().length();
        play();
        assertEquals("nothing with music off", "", tracksSince(mark));
        quit();

        music(true);
        mark = GameDriver.output().length();
        play();
        assertEquals("the in-game music", "0", tracksSince(mark));
        quit();

        // Money opens the shop before play; earning it would take a whole stage.
        game.set("money", 500);
        mark = GameDriver.output().length();
        level = game.playStage(0);
        GameDriver.frames(2);
        // With money the stage opens in the shop (state 7), whose track is 2.
        assertEquals("the shop", 7, GameDriver.num(level, "state"));
        assertEquals("the shop music", "2", tracksSince(mark));
        assertFalse(GameDriver.output().contains("error playing sound"));
        // A call pauses the shop too, and its pause menu quits.
        showCall(true);
        // After the call ends, the shop stays paused, which quit() relies on to skip the back key.
        showCall(false);
        game.set("money", 0);
        quit();
    }

    @Test
    public void playTimeStandsStillWhilePausedOrHidden() throws Exception {
        music(false);
        play();
        // A patient in treatment at the reception.
        final Object patient = ((Object[]) GameDriver.get(level, "patients"))[0];
        // Waits for the first patient to arrive; the tap at its left and top offsets selects it,
        // and (40, 245) sends it to the reception.
        assertTrue(GameDriver.waitFor(15000, () -> (Boolean) GameDriver.get(patient, "arrived")));
        game.tap((Integer) game.call(patient, "getLeft") + 17, (Integer) game.call(patient, "getTop") + 30);
        game.tap(40, 245);
        assertTrue(GameDriver.waitFor(10000, () -> (Boolean) GameDriver.get(patient, "inTreatment")));

        game.key(GameDriver.SOFT_RIGHT);
        long time = playTime();
        String patience = patience();
        GameDriver.frames(20);
        // Twenty frames paused leave the clock and every patience unchanged.
        assertEquals(time, playTime());
        assertEquals(patience, patience());
        assertTrue("the treatment waits", (Boolean) GameDriver.get(patient, "inTreatment"));

        game.tap(120, CONTINUE);
        assertTrue("runs on", GameDriver.waitFor(2000, () -> playTime() > time));
        showCall(true);
        assertTrue("a call pauses", paused());
        final long hidden = playTime();
        GameDriver.frames(10);
        showCall(false);
        GameDriver.frames(10);
        // Showing the canvas again leaves the game paused and the clock at its value from when it
        // was hidden.
        assertTrue("and play does not resume by itself", paused());
        assertEquals(hidden, playTime());
        quit();
    }

    @Test
    public void quitAndRestartGoOnlyOnYes() throws Exception {
        music(false);
        play();
        game.key(GameDriver.SOFT_RIGHT);
        game.tap(120, QUIT);
        // y 120 lies above both answers, so the question stays open.
        game.tap(120, 120);
        assertEquals("a tap beside the answers keeps asking", 1, GameDriver.num(level, "pauseMode"));
        game.tap(120, NO);
        assertEquals(0, GameDriver.num(level, "pauseMode"));
        game.tap(120, QUIT);
        // Back from the question returns to the pause menu (pauseMode 0) without unpausing.
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals("back from the question", 0, GameDriver.num(level, "pauseMode"));
        assertTrue(paused());
        game.tap(120, RESTART);
        game.tap(120, NO);
        assertEquals(0, GameDriver.num(level, "pauseMode"));
        // No to Restart keeps the stage in play (state 0, mode 0) and still paused.
        assertEquals("still this stage, in play", 0, GameDriver.num(level, "state"));
        assertEquals(0, game.num("mode"));
        assertTrue(paused());
        quit();
    }
}

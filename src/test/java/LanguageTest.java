import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The language page of a first start: the choice, its guard, and the save read back. */
public class LanguageTest {
    @Test
    public void choiceIsSavedAndALaterStartSkipsThePage() throws Exception {
        GameDriver game = GameDriver.game();
        game.awaitPage(17);
        // No language yet: back stays on the page, by key and by the right soft key's corner.
        game.key(GameDriver.SOFT_RIGHT);
        game.tap(216, 384);
        assertEquals(17, game.page());
        // Down once and select: French, the second table.
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        game.awaitPage(13);
        assertEquals(1, ((Number) GameDriver.get(game.type("Resources"), "languageIndex")).intValue());

        final GameDriver again = GameDriver.restart();
        assertTrue("a later start goes to the music prompt", GameDriver.waitFor(15000, () -> again.page() == 13));
        assertEquals(1, ((Number) GameDriver.get(again.type("Resources"), "languageIndex")).intValue());
        assertEquals("", GameDriver.loopErrors());
    }
}

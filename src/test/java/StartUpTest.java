import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game started from its JAD, with an empty record store, as a phone starts it. */
public class StartUpTest {
    @Test
    public void introRunsToTheLanguagePage() throws Exception {
        final GameDriver game = GameDriver.game();
        final Class<?> resources = game.type("Resources");
        assertTrue("the intro reaches the language page",
                GameDriver.waitFor(15000, () -> ((Number) GameDriver.get(resources, "currentPage")).intValue() == 17));
        assertEquals("menu pages run in mode 1", 1, game.num("mode"));
        GameDriver.frames(10);
        assertTrue(GameDriver.output().contains("set the actual page going to: 17"));
        assertEquals("", GameDriver.loopErrors());
    }
}

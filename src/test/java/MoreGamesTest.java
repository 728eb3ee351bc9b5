import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** More Games, with the second descriptor that turns the ad properties on. */
public class MoreGamesTest {
    @Test
    public void slideshowPagesAndSelectOpensThePageUrl() throws Exception {
        final GameDriver game = GameDriver.game(System.getProperty("game.ads.jad")).toMainMenu();
        final Class<?> resources = game.type("Resources");
        assertEquals(6, ((int[]) GameDriver.get(resources, "currentMenuItems")).length);
        game.tap(120, 270);
        game.awaitPage(19);
        // The right edge and the right key page forward, the left key back.
        game.tap(232, 100);
        assertEquals(1, ((Number) GameDriver.get(resources, "slideIndex")).intValue());
        game.key(GameDriver.RIGHT);
        game.key(GameDriver.LEFT);
        assertEquals(1, ((Number) GameDriver.get(resources, "slideIndex")).intValue());
        game.key(GameDriver.FIRE);
        assertTrue(GameDriver.waitFor(2000, () -> GameDriver.output().contains("handle the following URL: http://127.0.0.1:8080/2")));
        game.awaitPage(0);
        assertEquals("", GameDriver.loopErrors());
    }
}

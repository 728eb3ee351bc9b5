/*
 * Checks that the right soft key on each menu page opens the page that Resources.backPage names
 * for it, and that main-menu taps are ignored while the screen is landscape but work again once it
 * is portrait. Both tests run on the shared game through GameDriver and end by checking that the
 * game printed no error lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The back action on every menu page, and the phone turned to landscape and back. */
public class BackAndTurnTest {
    @Test
    public void backFollowsTheBackLinkOfEveryPage() throws Exception {
        final GameDriver game = GameDriver.game().menu();
        final Class<?> resources = game.type("Resources");
        final int[] back = (int[]) GameDriver.get(resources, "backPage");
        for (int page = 0; page < back.length; page++) {
            if (page == 11 || page == 14 || page == 15 || page == 16) {
                continue; // actions, not pages: exit, start a level, the tutorial, the ad link
            }
            game.call(game.canvas, "goToPage", page);
            GameDriver.frames(2);
            game.key(GameDriver.SOFT_RIGHT);
            // A backPage entry of -1 means back stays put, so the expected page is the one just
            // opened.
            assertEquals("back from page " + page, back[page] == -1 ? page : back[page], game.page());
        }
        assertEquals("", GameDriver.loopErrors());
    }

    @Test
    public void landscapeFreezesTheMenuUntilPortrait() throws Exception {
        final GameDriver game = GameDriver.game().menu();
        game.resize(400, 240);
        assertTrue((Boolean) game.get("landscape"));
        // This is the same point that opens page 4 once the screen is back in portrait.
        game.tap(120, 174);
        assertEquals("taps wait while turned", 0, game.page());
        game.resize(240, 400);
        game.tap(120, 174);
        game.awaitPage(4);
        assertEquals("", GameDriver.loopErrors());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The upgrade shop a career stage opens first while there is money: the welcome, the dollar
 * signs, the purchase panel, Buy, Cancel, Done, and the station levels saved per hospital.
 */
public class ShopTest {
    // At the shop's camera (0,0): the welcome's Ok (over hospital 1's X-ray), the purchase
    // panel's Buy and Cancel, and Done; hospital 1's reception and nurse.
    private static final int OK_X = 120, OK_Y = 255, BUY_X = 37, BUY_Y = 325, CANCEL_X = 205, CANCEL_Y = 323;
    private static final int DONE_X = 24, DONE_Y = 12, RECEPTION_X = 40, RECEPTION_Y = 250, NURSE_X = 196, NURSE_Y = 120;
    private static final int DOLLARS = 0x28B428, BUY_TICK = 0x28AA3C;

    private GameDriver game;
    private Object level;
    private Object shop;

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    private static int num(Object owner, String name) throws Exception {
        return ((Number) GameDriver.get(owner, name)).intValue();
    }

    private boolean open() throws Exception {
        return (Boolean) GameDriver.get(shop, "active");
    }

    private Object station(int i) throws Exception {
        return i < 0 ? GameDriver.get(level, "nurseStation") : ((Object[]) GameDriver.get(level, "stations"))[i];
    }

    /**
     * Stage 1 of a hospital (0 or 1) with this money, up to its shop's welcome. Arranged by
     * reflection: the money (earned by whole stages), hospital 2 open (five stages of hospital 1),
     * the welcome seen or not, and the hospital's stations as its map has them (no purchases).
     */
    private void toShop(int hospital, int money, boolean welcomeSeen) throws Exception {
        game = GameDriver.game().menu();
        game.set("money", money);
        game.set("maxPage", 5);
        game.set("tutorialSeen", welcomeSeen);
        ((String[]) game.get("saveNames"))[hospital] = "";
        level = game.playStage(hospital);
        assertTrue("the shop", GameDriver.waitFor(3000, () -> num(level, "state") == 7));
        shop = GameDriver.get(level, "upgradeScreen");
        assertEquals("the welcome", 3, num(shop, "mode"));
        assertTrue(open());
    }

    /** The shop with its welcome closed by its Ok. */
    private void shop(int hospital, int money) throws Exception {
        toShop(hospital, money, true);
        game.tap(OK_X, OK_Y);
        assertFalse(open());
    }

    /** Done, the stage intro, play, and Pause, Quit, Yes to the main menu. */
    private void done() throws Exception {
        game.tap(DONE_X, DONE_Y);
        assertTrue("the stage intro", GameDriver.waitFor(3000, () -> num(level, "state") == 9));
        game.key(GameDriver.FIRE);
        assertEquals(0, num(level, "state"));
        game.key(GameDriver.SOFT_RIGHT);
        game.tap(120, 286);
        game.tap(120, 238);
        game.awaitPage(0);
    }

    @Test
    public void welcomeClosesOnItsOkOrTheSelectKeyAndItsFlagIsSaved() throws Exception {
        toShop(0, 500, false);
        int mark = GameDriver.output().length();
        game.tap(OK_X, OK_Y);
        assertFalse("closed", open());
        assertTrue("seen", (Boolean) game.get("tutorialSeen"));
        assertTrue("and saved", GameDriver.output().substring(mark).contains("Saving user data to RMS"));
        GameDriver.frames(3);
        assertFalse("the same tap opens no panel of the X-ray under the Ok", open());
        done();

        toShop(0, 500, true);
        game.key(GameDriver.FIRE);
        assertFalse("the select key closes it too", open());
        done();
    }
}

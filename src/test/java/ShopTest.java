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
        assertTrue("the shop", GameDriver.waitFor(3000, () -> GameDriver.num(level, "state") == 7));
        shop = GameDriver.get(level, "upgradeScreen");
        assertEquals("the welcome", 3, GameDriver.num(shop, "mode"));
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
        assertTrue("the stage intro", GameDriver.waitFor(3000, () -> GameDriver.num(level, "state") == 9));
        game.key(GameDriver.FIRE);
        assertEquals(0, GameDriver.num(level, "state"));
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

    @Test
    public void dollarSignsMarkWhatCanStillBeBoughtAndTheUnhiredNurse() throws Exception {
        shop(0, 500);
        // hospital1.map: each station's dollar sign is centred above it, half its height up.
        int[][] forSale = { { 40, 242 }, { 100, 333 }, { 130, 333 }, { 160, 333 }, { 96, 114 }, { 112, 234 },
            { 170, 236 }, { 214, 236 }, { NURSE_X, 119 } };
        for (int[] at : forSale) {
            assertEquals(at[0] + "," + at[1], DOLLARS, GameDriver.pixel(at[0], at[1]));
        }
        assertNotEquals("the doctor is at his only level", DOLLARS, GameDriver.pixel(40, 118));
        done();
    }

    @Test
    public void tappingOrCyclingToAStationOpensItsPanelAndCancelClosesIt() throws Exception {
        shop(0, 500);
        game.tap(RECEPTION_X, RECEPTION_Y);
        assertTrue(open());
        assertEquals("the purchase panel", 1, GameDriver.num(shop, "mode"));
        assertEquals("of the reception", 0, GameDriver.num(shop, "selected"));
        assertEquals("its Buy, $400 of $500", BUY_TICK, GameDriver.pixel(BUY_X, BUY_Y));
        game.tap(CANCEL_X, CANCEL_Y);
        assertFalse(open());
        assertEquals("nothing bought", 1, GameDriver.num(station(0), "level"));

        game.key(GameDriver.RIGHT);
        int first = GameDriver.num(shop, "selected");
        game.key(GameDriver.RIGHT);
        int second = GameDriver.num(shop, "selected");
        game.key(GameDriver.LEFT);
        assertEquals(first, GameDriver.num(shop, "selected"));
        assertNotEquals(first, second);
        game.key(GameDriver.FIRE);
        assertTrue(open());
        assertEquals(1, GameDriver.num(shop, "mode"));
        assertEquals(first, GameDriver.num(shop, "selected"));
        game.key(GameDriver.SOFT_RIGHT);
        assertFalse("Cancel by its key", open());
        done();
    }

    @Test
    public void buyRaisesTheLevelTakesTheMoneyHiresTheNurseOnceAndIsSavedForTheNextLoad() throws Exception {
        shop(0, 5000);
        game.tap(RECEPTION_X, RECEPTION_Y);
        game.tap(BUY_X, BUY_Y);
        assertFalse(open());
        assertEquals(2, GameDriver.num(station(0), "level"));
        assertEquals("its cost at level 1", 4600, game.num("money"));
        game.tap(NURSE_X, NURSE_Y);
        assertEquals("her panel", 11, GameDriver.num(shop, "selected"));
        game.tap(BUY_X, BUY_Y);
        assertEquals("hired", 1, GameDriver.num(station(-1), "level"));
        assertEquals("at her cost in the map", 3800, game.num("money"));
        assertNotEquals("no dollar sign on her", DOLLARS, GameDriver.pixel(NURSE_X, 119));
        game.tap(NURSE_X, NURSE_Y);
        assertFalse("hired once", open());
        final String levels = "2,1,1,1,1,1,1,1,1,1,0,1";
        assertEquals(levels, ((String[]) game.get("saveNames"))[0]);
        int mark = GameDriver.output().length();
        done();
        assertTrue("saved on Done", GameDriver.output().substring(mark).contains("Saving user data to RMS"));

        // A later start of the game reads them from the record store, and the stage loads them.
        final GameDriver again = GameDriver.restart();
        game = again;
        assertTrue(GameDriver.waitFor(15000, () -> again.num("mode") == 1 && again.page() == 13));
        assertEquals(levels, ((String[]) game.get("saveNames"))[0]);
        assertEquals(3800, game.num("money"));
        game.tap(120, 244);
        assertTrue(GameDriver.waitFor(5000, () -> again.num("mode") == 7));
        GameDriver.frames(3);
        game.tap(120, 200);
        game.awaitPage(0);
        level = game.playStage(0);
        assertEquals("read back", 2, GameDriver.num(station(0), "level"));
        assertEquals(1, GameDriver.num(station(-1), "level"));
        assertEquals("as the map has it", 0, GameDriver.num(station(10), "level"));
        game.tap(OK_X, OK_Y);
        done();
    }

    @Test
    public void aDoctorsBedIsForSaleOnlyOnceHeIsAndComesWithHim() throws Exception {
        // hospital2.map: doctor 9 and his bed, station 10, neither bought yet.
        shop(1, 5000);
        assertNotEquals("no dollar sign on the bed", DOLLARS, GameDriver.pixel(196, 114));
        game.tap(196, 125);
        assertFalse(open());
        assertEquals(DOLLARS, GameDriver.pixel(146, 118));
        game.tap(146, 125);
        assertEquals(9, GameDriver.num(shop, "selected"));
        game.tap(BUY_X, BUY_Y);
        assertEquals(1, GameDriver.num(station(9), "level"));
        assertEquals("the bed with him", 1, GameDriver.num(station(10), "level"));
        assertEquals("the doctor's cost alone", 2750, game.num("money"));
        assertEquals(DOLLARS, GameDriver.pixel(196, 114));
        game.tap(196, 125);
        assertEquals("the bed's panel", 10, GameDriver.num(shop, "selected"));
        game.tap(CANCEL_X, CANCEL_Y);
        done();
    }

    @Test
    public void noPurchaseWithoutTheMoney() throws Exception {
        shop(0, 300);
        game.tap(RECEPTION_X, RECEPTION_Y);
        assertEquals(1, GameDriver.num(shop, "mode"));
        assertNotEquals("no Buy for $400 with $300", BUY_TICK, GameDriver.pixel(BUY_X, BUY_Y));
        // The select key, a tap on the left soft key's corner, and the left soft key.
        game.key(GameDriver.FIRE);
        game.tap(20, 385);
        game.key(GameDriver.SOFT_LEFT);
        assertEquals(1, GameDriver.num(station(0), "level"));
        assertEquals(300, game.num("money"));
        assertTrue("the panel stays", open());
        assertEquals(0, GameDriver.num(shop, "selected"));
        game.tap(CANCEL_X, CANCEL_Y);
        assertFalse(open());
        done();
    }

    @Test
    public void nothingLeftToBuyShowsItsTextOnlyOnceAllIsBought() throws Exception {
        shop(0, 100000);
        // Hospital 1's stations bought up one by one, in an order whose searches for the next
        // station add up to more than 40 steps.
        int[][] taps = { { RECEPTION_X, RECEPTION_Y }, { 112, 240 }, { 170, 240 }, { 160, 335 }, { 214, 240 },
            { 100, 335 }, { NURSE_X, NURSE_Y }, { 130, 335 }, { 96, 125 } };
        int bought = 0;
        for (int[] at : taps) {
            for (game.tap(at[0], at[1]); open() && GameDriver.num(shop, "mode") == 1; game.tap(at[0], at[1])) {
                game.tap(BUY_X, BUY_Y);
                bought++;
                assertEquals("open again only at the end, after " + bought, bought == 18, open());
            }
        }
        assertEquals("every upgrade of hospital 1, the nurse's too", 18, bought);
        assertEquals("text 124", 2, GameDriver.num(shop, "mode"));
        game.tap(120, 200);
        assertFalse("its Ok closes it", open());
        done();
    }
}

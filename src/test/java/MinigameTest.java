import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/**
 * The six treatment minigames: each opened in career play (level 1-1) by selecting a patient who
 * has been through the X-ray, played by touch to its payout. Money is kept at 0 before each level:
 * with money a career level opens the shop first.
 */
public class MinigameTest {
    private static final int STAR = 0xFFE600, SIMPLE_BONE_2 = 0xDCDCC8, PLACED_BONE_1 = 0xF0F0DC;

    private GameDriver game;
    private Object patient;

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    private Object world(String name) throws Exception {
        return GameDriver.get(game.get("gameWorld"), name);
    }

    private boolean[] helpSeen() throws Exception {
        return (boolean[]) game.get("unlocked");
    }

    private long playTime() throws Exception {
        return (Long) GameDriver.get(game.type("Resources"), "gameTime");
    }

    private void setPlayTime(long ms) throws Exception {
        GameDriver.set(game.type("Resources"), "gameTime", ms);
    }

    private static void await(String what, GameDriver.Condition c) throws Exception {
        assertTrue(what, GameDriver.waitFor(20000, c));
    }

    private static boolean shows(int rgb) throws Exception {
        BufferedImage s = GameDriver.screen();
        for (int p : s.getRGB(0, 0, s.getWidth(), s.getHeight(), null, 0, s.getWidth())) {
            if ((p & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }

    private void tapPatient() throws Exception {
        game.tap(GameDriver.num(patient, "posX") - game.num("cameraX"), GameDriver.num(patient, "posY") - 50 - game.num("cameraY"));
    }

    private void tapStation(int i) throws Exception {
        Object s = ((Object[]) world("stations"))[i];
        int x = (Integer) game.call(s, "left") + (Integer) game.call(s, "width") / 2;
        int y = (Integer) game.call(s, "top") + (Integer) game.call(s, "height") / 2;
        game.tap(x - game.num("cameraX"), y - game.num("cameraY"));
    }

    /** Sends the patient to a station by touch; its time there is then arranged as passed. */
    private void treatAt(final int station) throws Exception {
        tapPatient();
        tapStation(station);
        await("treated at station " + station, () -> GameDriver.is(patient, "inTreatment") && GameDriver.num(patient, "currentStation") == station);
        setPlayTime(GameDriver.num(patient, "treatmentEnd"));
        await("done at station " + station, () -> !GameDriver.is(patient, "inTreatment"));
    }

    /**
     * Level 1-1's first patient, of the given room type, taken by touch from its chair through the
     * reception (0), the doctor (6) and the X-ray (8), then selected there: returns the minigame it
     * opens, checked to be the room type's, its help panel (shown only while not yet seen)
     * dismissed by Ok.
     */
    private Object open(int roomType, String minigame) throws Exception {
        game = GameDriver.game().menu();
        game.set("money", 0);
        game.tap(120, 150);
        game.awaitPage(1);
        game.tap(120, 220);
        game.awaitPage(2);
        game.tap(19, 327);
        await("loaded", () -> game.num("mode") == 0 && (Boolean) game.get("loadingDone"));
        game.key(GameDriver.FIRE);
        patient = ((Object[]) world("patients"))[0];
        await("the first patient comes", () -> GameDriver.is(patient, "visible"));
        if (GameDriver.num(patient, "roomType") != roomType) {
            // Arranged: level 1-1 brings room types 0 to 9 in turn, and reaching a later
            // patient's turn takes minutes of play, so the first patient is given the room type.
            GameDriver.set(patient, "roomType", roomType);
        }
        await("seated", () -> GameDriver.num(patient, "currentStation") == 3);
        treatAt(0);
        treatAt(6);
        tapPatient();
        tapStation(8);
        await("waiting at the X-ray", () -> GameDriver.is(patient, "leaving"));
        final boolean seen = helpSeen()[new int[] { 4, 1, 5, 2, 0, 3 }[roomType]];
        tapPatient();
        final Object m = world("activeEvent");
        assertNotNull("the minigame opens", m);
        assertEquals(minigame, m.getClass().getName());
        assertEquals("the help shows only while not yet seen", seen, GameDriver.is(m, "active"));
        if (!seen) {
            GameDriver.frames(4);
            assertFalse("the help waits for its Ok", GameDriver.is(m, "active"));
            game.tap(120, 255);
            assertTrue(GameDriver.is(m, "active"));
            assertTrue("its help is seen", helpSeen()[GameDriver.num(m, "flagIndex")]);
        }
        assertEquals(300, GameDriver.num(m, "amount"), 10);
        return m;
    }

    /**
     * The minigame has ended: its reward shows (the star burst only above 50) for 2 s of play, then
     * the bonus is added to the patient's pay, once; the patient shows the cured head, is treated
     * at the X-ray and goes on to the next stage. Then the level is ended.
     */
    private void paidOut(Object m, int nextStage) throws Exception {
        await("the minigame ends", () -> GameDriver.is(m, "started"));
        final int pay = GameDriver.num(patient, "pay");
        final int bonus = GameDriver.num(m, "amount");
        boolean stars = false;
        while (world("activeEvent") != null) {
            stars |= shows(STAR);
            Thread.sleep(40);
        }
        assertTrue("claimed after 2 s of play", playTime() - (Long) GameDriver.get(m, "startTime") > 2000);
        assertEquals("the star burst", bonus > 50, stars);
        assertEquals("the bonus paid", pay + bonus, GameDriver.num(patient, "pay"));
        assertTrue("cured", GameDriver.is(patient, "cured"));
        GameDriver.frames(3);
        assertFalse("claimed once", (Boolean) game.call(m, "tryClaim"));
        tapPatient();
        assertNull("selected again, no minigame", world("activeEvent"));
        assertEquals(pay + bonus, GameDriver.num(patient, "pay"));
        assertEquals("treated at the X-ray", 8, GameDriver.num(patient, "currentStation"));
        setPlayTime(GameDriver.num(patient, "treatmentEnd"));
        await("on to the next stage", () -> GameDriver.num(patient, "stage") == nextStage && !GameDriver.is(patient, "inTreatment"));

        // The level ends: its time is arranged as passed, and those in the ward out of patience.
        setPlayTime((Long) world("levelTime"));
        for (Object p : (Object[]) world("patients")) {
            if (GameDriver.is(p, "visible") && GameDriver.is(p, "active")) {
                GameDriver.set(p, "patience", -1);
            }
        }
        await("the result", () -> GameDriver.num(game.get("gameWorld"), "state") == 1);
        game.tap(120, 200);
        game.awaitPage(2);
    }

    /** Taps each target of a tap-in-order minigame at the middle of its 24 px image. */
    private void tapInOrder(Object m, String done) throws Exception {
        int[][] targets = (int[][]) GameDriver.get(m, "targetPositions");
        for (int[] t : targets) {
            game.tap(t[0] + 12, t[1] + 12);
        }
        for (boolean hit : (boolean[]) GameDriver.get(m, "targetHit")) {
            assertTrue(done, hit);
        }
    }

    /**
     * The round ended by play is set up again by the game's prepare(): it waits for play, from its
     * first target.
     */
    private void setUpAgain(Object m) throws Exception {
        await("the round ends", () -> GameDriver.is(m, "started"));
        game.call(m, "prepare");
        GameDriver.frames(15);
        assertFalse("a new round waits for play", GameDriver.is(m, "started"));
    }

    /** Drags the X-ray cursor's centre onto the virus; lifting the finger there is the tap. */
    private void findVirus(Object m) throws Exception {
        for (int i = 0; i < 3 && !GameDriver.is(m, "started"); i++) {
            // The virus is drawn only inside the cursor's window: its place is read to aim.
            int dx = GameDriver.num(m, "targetX") + 10 - GameDriver.num(m, "cursorX") - 20;
            int dy = GameDriver.num(m, "targetY") + 10 - GameDriver.num(m, "cursorY") - 20;
            game.drag(120, 200, 120 + dx, 200 + dy);
        }
        assertTrue("found", GameDriver.is(m, "started"));
    }

    @Test
    public void stitchUpTheTenPointsInOrder() throws Exception {
        // Level 1-1's first patient has room type 0: reached by play alone.
        Object m = open(0, "StitchMinigame");
        int[] xs = (int[]) GameDriver.get(m, "m_stitchX");
        int[] ys = (int[]) GameDriver.get(m, "m_stitchY");
        game.tap(xs[1], ys[1]);
        assertEquals("out of order, no stitch", 0, GameDriver.num(m, "m_selectedPosition"));
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                setUpAgain(m);
            }
            for (int i = 0; i < xs.length; i++) {
                game.tap(xs[i], ys[i]);
            }
            assertEquals(9, GameDriver.num(m, "m_lastPosition"));
        }
        paidOut(m, 6);
    }

    @Test
    public void teethPulledInOrder() throws Exception {
        Object m = open(1, "TeethMinigame");
        tapInOrder(m, "every tooth pulled");
        setUpAgain(m);
        tapInOrder(m, "every tooth pulled in a new round");
        paidOut(m, 5);
    }

    @Test
    public void virusScanDragTheCursorOntoTheVirus() throws Exception {
        Object m = open(2, "VirusScanMinigame");
        findVirus(m);
        paidOut(m, 6);
    }

    @Test
    public void leechesRemovedInOrder() throws Exception {
        Object m = open(3, "LeechMinigame");
        tapInOrder(m, "every leech removed");
        setUpAgain(m);
        tapInOrder(m, "every leech removed in a new round");
        paidOut(m, 6);
    }

    @Test
    public void bonesEachTappedThenPlaced() throws Exception {
        Object m = open(4, "BoneScene");
        int[] spotX = (int[]) GameDriver.get(m, "spotX");
        int[] spotY = (int[]) GameDriver.get(m, "spotY");
        int[][] places = (int[][]) GameDriver.get(m, "bonePositions");
        assertEquals("the loose bones are drawn", SIMPLE_BONE_2, GameDriver.pixel(spotX[1] + 25, spotY[1] + 10));
        // Two rounds: the second set up again once the first has ended.
        for (int round = 0; round < 8; round++) {
            if (round == 4) {
                setUpAgain(m);
            }
            final int i = round % 4;
            game.tap(spotX[i] + 25, spotY[i] + 10);
            assertEquals(i, GameDriver.num(m, "selected"));
            game.tap(places[i][0] + 25, places[i][1] + (i == 3 ? 22 : 10));
            assertTrue("bone " + i + " set", ((boolean[]) GameDriver.get(m, "collected"))[i]);
            if (round == 0) {
                assertEquals("and drawn in place", PLACED_BONE_1, GameDriver.pixel(places[0][0] + 25, places[0][1] + 10));
            }
        }
        paidOut(m, 5);
    }

    @Test
    public void bulletsRemovedInOrder() throws Exception {
        Object m = open(5, "BulletMinigame");
        tapInOrder(m, "every bullet removed");
        setUpAgain(m);
        tapInOrder(m, "every bullet removed in a new round");
        paidOut(m, 6);
    }

    @Test
    public void theBonusCountsDownBy10Every25FramesAndAtZeroStillPays() throws Exception {
        final Object m = open(3, "LeechMinigame");
        final int first = GameDriver.num(m, "amount");
        await("a step", () -> GameDriver.num(m, "amount") == first - 10);
        int frame = game.num("frameCounter");
        await("the next step", () -> GameDriver.num(m, "amount") == first - 20);
        assertEquals(25, game.num("frameCounter") - frame, 3);
        // Arranged: the rest of the countdown but two steps has passed (some 30 s of play).
        GameDriver.set(m, "amount", 20);
        await("run out", () -> GameDriver.is(m, "started"));
        assertEquals(0, GameDriver.num(m, "amount"));
        paidOut(m, 6);
    }

    @Test
    public void theHelpShowsUntilSeenAndIsKeptInTheSave() throws Exception {
        game = GameDriver.game().menu();
        // Arranged: no help seen yet, as after Clear Data (MenuPagesTest wipes the flags there).
        java.util.Arrays.fill(helpSeen(), false);
        Object m = open(2, "VirusScanMinigame");
        assertEquals("only its own help is seen", "[false, false, false, false, false, true]",
                java.util.Arrays.toString(helpSeen()));
        findVirus(m);
        paidOut(m, 6);

        // The level's end saved; a later start reads the flags.
        final GameDriver again = GameDriver.restart();
        again.awaitPage(13);
        again.tap(120, 244);
        await("the splash", () -> again.num("mode") == 7);
        GameDriver.frames(3);
        again.tap(120, 200);
        again.awaitPage(0);
        game = again;
        assertTrue("kept in the save", helpSeen()[5]);
        m = open(2, "VirusScanMinigame");
        assertTrue("not shown again", GameDriver.is(m, "active"));
        findVirus(m);
        paidOut(m, 6);
    }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

/**
 * A career level from level select: loading, play, the result and its save. Money is kept at 0
 * before each level: with money a career level opens the shop first.
 */
public class LevelPlayTest {
    private static final int[] BUTTON_X = { 19, 68, 117, 166, 215 };
    private static final int TOP_PANEL = 0x1E3C5A, TOP_PANEL_BAR = 0x3CC850;

    private GameDriver game;

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    private Object world(String name) throws Exception {
        return GameDriver.get(game.get("gameWorld"), name);
    }

    private int worldNum(String name) throws Exception {
        return ((Number) world(name)).intValue();
    }

    private Object patient(int i) throws Exception {
        return ((Object[]) world("patients"))[i];
    }

    private int cursor() throws Exception {
        return ((Number) GameDriver.get(game.type("Resources"), "levelScroll")).intValue();
    }

    private void setPlayTime(long ms) throws Exception {
        GameDriver.set(game.type("Resources"), "gameTime", ms);
    }

    private void await(String what, GameDriver.Condition c) throws Exception {
        assertTrue(what, GameDriver.waitFor(15000, c));
    }

    /** Level select with the cursor in the level's hospital, reached by the arrows. */
    private void toLevelSelect(int level) throws Exception {
        game = GameDriver.game().menu();
        game.set("money", 0);
        game.tap(120, 150);
        game.awaitPage(1);
        game.tap(120, 220);
        game.awaitPage(2);
        while (cursor() / 5 > level / 5) {
            game.tap(30, 250);
        }
        while (cursor() / 5 < level / 5) {
            game.tap(200, 250);
        }
    }

    /** Taps the level on level select, waits for it to load, and ends the stage intro by a key. */
    private void play(int level) throws Exception {
        toLevelSelect(level);
        game.tap(BUTTON_X[level % 5], 327);
        await("loaded", () -> game.num("mode") == 0 && (Boolean) game.get("loadingDone"));
        assertEquals("the stage intro", 9, worldNum("state"));
        game.key(GameDriver.FIRE);
        await("the first patient comes", () -> worldNum("state") == 0 && GameDriver.is(patient(0), "visible"));
    }

    private void tapPatient(Object p) throws Exception {
        game.tap(GameDriver.num(p, "posX"), GameDriver.num(p, "posY") - 30);
    }

    /**
     * Ends the level: the rest of its time is arranged as passed, and every patient in the ward
     * is arranged out of patience (a minute or more of waiting), so each fails and walks out.
     */
    private void endLevel() throws Exception {
        setPlayTime((Long) world("levelTime"));
        for (Object p : (Object[]) world("patients")) {
            if (GameDriver.is(p, "visible") && GameDriver.is(p, "active")) {
                GameDriver.set(p, "patience", -1);
            }
        }
        await("the result", () -> worldNum("state") == 1);
    }

    @Test
    public void loadingShowsItsScreenAndBuildsTheLevelFromTheMapTilesAndPattern() throws Exception {
        toLevelSelect(0);
        game.tap(BUTTON_X[0], 327);
        // The loading screen: its monitor, above the pulse.
        await("the loading screen", () -> GameDriver.pixel(120, 150) == 0x3C3C3C && game.num("mode") == 0);
        await("loaded", () -> (Boolean) game.get("loadingDone"));
        final long loaded = System.currentTimeMillis();
        // hospital1.map
        Object[] stations = (Object[]) world("stations");
        assertEquals(11, stations.length);
        assertEquals("the reception's animation", 2, GameDriver.num(stations[0], "tag"));
        assertEquals("a chair's", 5, GameDriver.num(stations[3], "tag"));
        assertEquals(3, worldNum("chairCount"));
        assertEquals(24, ((Object[]) world("nodeCoords")).length);
        assertEquals(11, worldNum("exitNode"));
        assertEquals(12, worldNum("firstNode"));
        assertArrayEquals(new int[] { 6 }, ((int[][]) world("treatmentStages"))[2]);
        Object doctor = ((Object[]) world("doctors"))[0];
        assertEquals(6, GameDriver.num(doctor, "slot"));
        assertEquals(7, GameDriver.num(doctor, "roomIndex"));
        assertEquals(18, ((Object[]) world("tiles")).length);
        // tileconfig.cfg and the art
        assertEquals(7, ((Object[]) world("stationSizes")).length);
        assertNotNull("the x-ray's sprite", ((Object[]) game.get("iconSprites"))[14]);
        assertNotNull("the wall", ((Object[]) game.get("iconImages"))[0]);
        assertNotNull(game.get("tileImage"));
        assertNotNull(GameDriver.get(doctor, "sprite"));
        assertNotNull(((Object[]) game.get("patientBodies"))[9]);
        // level1-1.pat: room types, arrival times (doubled to milliseconds), scores and time.
        assertEquals(10, ((Object[]) world("patients")).length);
        assertEquals(7, GameDriver.num(patient(7), "roomType"));
        assertEquals(73200, GameDriver.num(patient(7), "arrivalTime"));
        assertArrayEquals(new int[] { 0, 2250, 3450, 4650 }, (int[]) world("scoreThresholds"));
        assertEquals(221200L, world("levelTime"));

        // Untouched, the stage intro gives way to play after four seconds.
        assertEquals(9, worldNum("state"));
        await("play", () -> worldNum("state") == 0);
        assertTrue(System.currentTimeMillis() - loaded > 3500);
        await("the first patient comes", () -> GameDriver.is(patient(0), "visible"));
        endLevel();
        game.tap(120, 200);
        game.awaitPage(2);
    }

    @Test
    public void aPatientSentByTouchAndKeysIsTreatedPaysAndLeaves() throws Exception {
        play(0);
        final Object p = patient(0);
        assertFalse("patient 1 comes at 1.6 s", GameDriver.is(patient(1), "visible"));
        await("seated on the first chair", () -> GameDriver.num(p, "currentStation") == 3);

        // Stage 1 offers the reception only: a touch on the doctor is refused.
        tapPatient(p);
        assertEquals(0, worldNum("selectedPatient"));
        game.tap(25, 110);
        assertEquals(3, GameDriver.num(p, "destination"));
        game.tap(25, 240);
        assertEquals(0, GameDriver.num(p, "destination"));
        await("at the reception", () -> GameDriver.is(p, "inTreatment"));
        // Treated for the stage's time (GameTables); the time is then arranged as passed.
        assertEquals(3000, GameDriver.num(p, "treatmentEnd") - GameDriver.num(p, "treatmentStart"));
        setPlayTime(GameDriver.num(p, "treatmentEnd"));
        await("done at the reception", () -> GameDriver.num(p, "stage") == 2 && !GameDriver.is(p, "inTreatment"));

        // Keys: right and left select patients, select opens the stations stage 2 offers (the
        // doctor, and a free chair), right and left step through them.
        await("patient 1 seated", () -> GameDriver.is(patient(1), "arrived"));
        game.key(GameDriver.RIGHT);
        assertTrue(worldNum("selectedPatient") > 0);
        game.key(GameDriver.LEFT);
        assertEquals(0, worldNum("selectedPatient"));
        game.key(GameDriver.FIRE);
        assertEquals(1, worldNum("selectionMode"));
        assertEquals(6, GameDriver.num(p, "stationIndex"));
        game.key(GameDriver.RIGHT);
        assertEquals(worldNum("freeChair"), GameDriver.num(p, "stationIndex"));
        game.key(GameDriver.LEFT);
        assertEquals(6, GameDriver.num(p, "stationIndex"));
        // Arranged: the doctor's last patient had the same ailment, a run of one.
        Object doctor = ((Object[]) world("doctors"))[0];
        GameDriver.set(doctor, "comboAilment", 0);
        GameDriver.set(doctor, "comboCount", 1);
        game.key(GameDriver.FIRE);
        assertEquals(6, GameDriver.num(p, "destination"));
        await("with the doctor", () -> GameDriver.is(p, "inTreatment") && GameDriver.num(p, "currentStation") == 6);
        assertEquals("the combo bonus", 250, GameDriver.num(p, "pay"));
        assertEquals(2, GameDriver.num(doctor, "comboCount"));
        GameDriver.frames(2);
        assertEquals("the combo's ailment icon", 0xDC64B4, GameDriver.pixel(25, 50));
        assertEquals("and its multiplier", 0xFA9600, GameDriver.pixel(58, 50));
        assertEquals(2400, GameDriver.num(p, "treatmentEnd") - GameDriver.num(p, "treatmentStart"));
        setPlayTime(GameDriver.num(p, "treatmentEnd"));
        await("stage 4", () -> GameDriver.num(p, "stage") == 4 && !GameDriver.is(p, "inTreatment"));

        // The x-ray by touch; there the patient waits for the minigame.
        tapPatient(p);
        game.tap(112, 230);
        await("at the x-ray", () -> GameDriver.is(p, "leaving"));
        tapPatient(p);
        final Object minigame = world("activeEvent");
        assertNotNull(minigame);
        game.tap(120, 200);
        assertTrue("the minigame's help dismissed", GameDriver.is(minigame, "active"));
        // The minigame is MinigameTest's: its end is arranged by the call a minigame makes when done.
        game.call(minigame, "start");
        await("the minigame's reward", () -> world("activeEvent") == null);
        assertEquals(250 + GameDriver.num(minigame, "amount"), GameDriver.num(p, "pay"));
        setPlayTime(GameDriver.num(p, "treatmentEnd"));
        await("stage 6", () -> GameDriver.num(p, "stage") == 6 && !GameDriver.is(p, "inTreatment"));

        // Paid at the reception, with the patience bonus, and out through the exit.
        tapPatient(p);
        game.tap(25, 240);
        await("paying", () -> GameDriver.is(p, "inTreatment"));
        setPlayTime(GameDriver.num(p, "treatmentEnd"));
        await("paid", () -> worldNum("cash") > 0);
        int bonus = ((int[]) GameDriver.get(game.type("Levels"), "patienceBonus"))[Math.min(4, GameDriver.num(p, "patience") / 200000)];
        assertEquals(GameDriver.num(p, "pay") + bonus, worldNum("cash"));
        assertEquals(1, worldNum("curedCount"));
        await("gone out", () -> !GameDriver.is(p, "active"));
        // The top panel fills its cash bar and its time bar.
        assertEquals(TOP_PANEL_BAR, GameDriver.pixel(94, 12));
        assertEquals(TOP_PANEL_BAR, GameDriver.pixel(175, 12));
        endLevel();
        game.tap(120, 200);
        game.awaitPage(2);
    }

    @Test
    public void patientsDueTogetherTakeOneFreeChairEachAndTheRestWait() throws Exception {
        play(0);
        // Arranged: 14 s of play pass at once, so patients 1 to 3 (due at 1.6, 3.2 and 13.2 s)
        // are all due together.
        setPlayTime(14000);
        await("three seated", () -> GameDriver.is(patient(2), "visible"));
        GameDriver.frames(3);
        HashSet<Integer> chairs = new HashSet<Integer>();
        for (int i = 0; i < 3; i++) {
            chairs.add(GameDriver.num(patient(i), "destination"));
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(3, 4, 5)), chairs);
        assertFalse("no chair left for patient 3", GameDriver.is(patient(3), "visible"));
        // A chair freed takes the next one.
        final Object first = patient(0);
        await("seated", () -> GameDriver.num(first, "currentStation") == GameDriver.num(first, "destination"));
        int chair = GameDriver.num(first, "destination");
        tapPatient(first);
        game.tap(25, 240);
        await("patient 3 comes", () -> GameDriver.is(patient(3), "visible"));
        assertEquals(chair, GameDriver.num(patient(3), "destination"));
        endLevel();
        game.tap(120, 200);
        game.awaitPage(2);
    }

    @Test
    public void aPatientOutOfPatienceFailsWalksOutSmokingAndTheLevelEndsWithoutStars() throws Exception {
        play(0);
        final int maxPage = game.num("maxPage");
        final int status = ((int[]) game.get("levelStatus"))[0];
        final Object p = patient(0);
        // Arranged: the level's time has passed: no one else comes, and the time bar is empty.
        setPlayTime((Long) world("levelTime"));
        await("the others called off", () -> !GameDriver.is(patient(1), "active"));
        await("seated", () -> GameDriver.num(p, "currentStation") == 3);
        GameDriver.frames(2);
        assertEquals(TOP_PANEL, GameDriver.pixel(175, 12));
        for (int i = 1; i < 10; i++) {
            assertFalse(GameDriver.is(patient(i), "visible"));
        }
        // Arranged: a minute of waiting has left patient 0 with almost no patience.
        GameDriver.set(p, "patience", 1000);
        await("failed", () -> GameDriver.is(p, "failed"));
        Object exit = ((Object[]) world("nodeCoords"))[worldNum("exitNode")];
        assertEquals(GameDriver.num(exit, "x"), GameDriver.num(p, "targetX"));
        assertEquals(GameDriver.num(exit, "y"), GameDriver.num(p, "targetY"));
        await("smoke", () -> {
            for (Object puff : (Object[]) world("puff")) {
                if (puff != null && GameDriver.is(puff, "visible")) {
                    return true;
                }
            }
            return false;
        });
        await("the result", () -> worldNum("state") == 1);
        assertFalse(GameDriver.is(p, "active"));
        assertEquals(0, worldNum("starsAwarded"));
        assertEquals(0, worldNum("curedCount"));
        assertEquals("one lost", 1, worldNum("arrivedCount"));
        assertEquals(maxPage, game.num("maxPage"));
        assertEquals(status, ((int[]) game.get("levelStatus"))[0]);
        assertEquals(0, game.num("money"));
        game.key(GameDriver.FIRE);
        game.awaitPage(2);
    }

    @Test
    public void aPassGivesStarsAndMoneyUnlocksTheNextHospitalAndIsReadBackAtTheNextStart() throws Exception {
        game = GameDriver.game().menu();
        // Arranged: saved progress up to stage 1-5, not yet played.
        game.set("maxPage", 4);
        ((int[]) game.get("levelStatus"))[4] = 0;
        ((int[]) game.get("levelScores"))[4] = 0;
        final int bank = game.num("bankBalance");
        play(4);
        // Arranged: the level's earlier patients earned $4000, between its two and three star
        // marks ($3650 and $4850 in level1-5.pat).
        GameDriver.set(game.get("gameWorld"), "cash", 4000);
        endLevel();
        assertEquals(2, worldNum("starsAwarded"));
        assertTrue("hospital 1 complete", GameDriver.is(game.get("gameWorld"), "hospitalUnlocked"));
        assertEquals(2, ((int[]) game.get("levelStatus"))[4]);
        assertEquals(4000, ((int[]) game.get("levelScores"))[4]);
        assertEquals(4000, game.num("money"));
        assertEquals(bank + 4000, game.num("bankBalance"));
        assertEquals("hospital 2 opens", 5, game.num("maxPage"));
        // Ok returns to level select, on the new level.
        game.tap(120, 200);
        game.awaitPage(2);
        assertEquals(5, cursor());
        assertEquals("its button open", 0xFFFF78, GameDriver.pixel(BUTTON_X[0], 327));

        final GameDriver again = GameDriver.restart();
        game = again;
        await("a later start", () -> again.num("mode") == 1 && again.page() == 13);
        assertEquals(5, game.num("maxPage"));
        assertEquals(2, ((int[]) game.get("levelStatus"))[4]);
        assertEquals(4000, ((int[]) game.get("levelScores"))[4]);
        assertEquals(4000, game.num("money"));
        assertEquals(bank + 4000, game.num("bankBalance"));
        // On to the main menu, for the next test: music off, the splash touched.
        game.tap(120, 244);
        await("the splash", () -> again.num("mode") == 7);
        GameDriver.frames(3);
        game.tap(120, 200);
        game.awaitPage(0);
    }

    @Test
    public void theLastLevelPassedEndsWithCongratulationsAndTheMainMenu() throws Exception {
        game = GameDriver.game().menu();
        // Arranged: a career played up to its last stage, 5-5.
        game.set("maxPage", 24);
        ((int[]) game.get("levelStatus"))[24] = 0;
        play(24);
        // Arranged: earnings above the level's three star mark ($6350 in level5-5.pat).
        GameDriver.set(game.get("gameWorld"), "cash", 17000);
        endLevel();
        assertEquals(3, worldNum("starsAwarded"));
        assertTrue(GameDriver.is(game.get("gameWorld"), "gameCompleted"));
        assertEquals(24, game.num("maxPage"));
        game.tap(120, 200);
        await("congratulations", () -> worldNum("state") == 12);
        game.tap(120, 200);
        game.awaitPage(0);
    }

    @Test
    public void everyHospitalMapLinksEachNodeToEveryOther() throws Exception {
        game = GameDriver.game();
        for (int h = 1; h <= 5; h++) {
            InputStream in = game.midlet.getClass().getResourceAsStream("/hospital" + h + ".map");
            String[] lines = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().split("\r\n");
            int at = 0;
            while (!lines[at].startsWith("NODELINKS")) {
                at++;
            }
            int[][] links = new int[Integer.parseInt(lines[at].split(" ")[1])][];
            for (int i = 0; i < links.length; i++) {
                links[i] = Arrays.stream(lines[at + 1 + i].split(",")).mapToInt(Integer::parseInt).toArray();
            }
            Object finder = game.type("PathFinder").getConstructor(int[][].class).newInstance((Object) links);
            for (int from = 0; from < links.length; from++) {
                for (int to = 0; to < links.length; to++) {
                    if (from == to) {
                        continue;
                    }
                    // As a patient asks: the route from its next node to its target, found
                    // from the target.
                    int[] route = (int[]) game.call(finder, "findPath", to, from);
                    String what = "hospital " + h + ", " + from + " to " + to;
                    assertNotNull(what, route);
                    assertEquals(what, from, route[0]);
                    assertEquals(what, to, route[route.length - 1]);
                    for (int i = 1; i < route.length; i++) {
                        final int a = route[i - 1], b = route[i];
                        assertTrue(what, Arrays.stream(links[a]).anyMatch(n -> n == b));
                    }
                }
            }
        }
    }

    @Test
    public void aGridOfCorridorsIsCrossedCornerToCorner() throws Exception {
        game = GameDriver.game();
        // 8 by 8 nodes, each linked both ways to those beside it: the search meets many nodes
        // again, and still gives a shortest route.
        int[][] links = new int[64][];
        for (int n = 0; n < 64; n++) {
            final int at = n;
            links[n] = Arrays.stream(new int[] { at - 8, at - 1, at + 1, at + 8 })
                    .filter(m -> m >= 0 && m < 64 && (m / 8 == at / 8 || m % 8 == at % 8)).toArray();
        }
        Object finder = game.type("PathFinder").getConstructor(int[][].class).newInstance((Object) links);
        int[] route = (int[]) game.call(finder, "findPath", 0, 63);
        assertNotNull("found", route);
        assertEquals("14 steps", 15, route.length);
        assertEquals(63, route[0]);
        assertEquals(0, route[14]);
    }
}

/*
 * Plays the tutorial through GameDriver, tapping the screen or pressing keys and reading the game
 * world's fields by reflection after each step. The world's state shows where play stands: 11
 * while a tutorial text waits for Dismiss, 10 during play, and 14 or 13 while the quit prompt asks
 * from a text or from play. One test walks steps 0 to 18 back to the Start Game page; the other
 * opens the quit prompt and checks that Cancel resumes and Ok leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Start Game, Tutorial: the scripted steps of the tutorial level, and its quit prompt. */
public class TutorialTest {
    private GameDriver game;

    @After
    public void loopRanClean() {
        // Runs after every test; an empty string means the game loop reported no errors during it.
        assertEquals("", GameDriver.loopErrors());
    }

    private Object world() throws Exception {
        // This is null before the tutorial loads and again once it is left, which both tests
        // assert at their ends.
        return game.get("gameWorld");
    }

    private int world(String name) throws Exception {
        // Reading through Number accepts whichever numeric type the field has.
        return ((Number) GameDriver.get(world(), name)).intValue();
    }

    private Object patient(int i) throws Exception {
        return ((Object[]) GameDriver.get(world(), "patients"))[i];
    }

    private int patient(int i, String name) throws Exception {
        return ((Number) GameDriver.get(patient(i), name)).intValue();
    }

    /** Waits for the tutorial's text panel of the given step. */
    private void awaitText(final int step) throws Exception {
        // Checking world() for null first keeps the poll from failing while the world is not yet
        // loaded; on timeout the message names the step and state actually reached.
        if (!GameDriver.waitFor(30000, () -> world() != null && world("state") == 11 && world("tutorialStep") == step)) {
            throw new AssertionError("no text for step " + step + (world() == null ? "" : ", at step "
                    + world("tutorialStep") + " in state " + world("state")));
        }
    }

    /** Main menu, Start Game, Tutorial, to the first step's text. */
    private void startTutorial() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 150);
        game.awaitPage(1);
        game.tap(120, 244);
        awaitText(0);
        // The result is not asserted; this only gives resource loading up to 5 seconds to finish.
        GameDriver.waitFor(5000, () -> (Boolean) GameDriver.get(game.type("Resources"), "loadingDone"));
    }

    private void tapStation(int i) throws Exception {
        Object s = ((Object[]) GameDriver.get(world(), "stations"))[i];
        // Aims at the station's centre in world coordinates, for example left 100 and width 40
        // give x 120.
        int x = (Integer) game.call(s, "left") + (Integer) game.call(s, "width") / 2;
        int y = (Integer) game.call(s, "top") + (Integer) game.call(s, "height") / 2;
        // Subtracting the camera offset turns the world point into the screen point that tap
        // expects.
        game.tap(x - game.num("cameraX"), y - game.num("cameraY"));
    }

    @Test
    public void playsEveryStepToTheStartGamePage() throws Exception {
        startTutorial();
        String minigame = null;
        // Every text, 0 to 18, in turn; each waits for Dismiss, then for what it asks.
        for (int step = 0; step <= 18; step++) {
            awaitText(step);
            // Letting two frames pass shows that the text does not close by itself before Dismiss.
            GameDriver.frames(2);
            assertEquals("the text waits for Dismiss", 11, world("state"));
            game.tap(120, 200);
            // Dismissing step 18's text ends the tutorial, so there is no play state to check
            // after it.
            if (step == 18) {
                break;
            }
            assertEquals(10, world("state"));
            if (step == 4) {
                // Taps 30 pixels above the patient's position, converted to screen coordinates
                // like the station taps.
                game.tap(patient(0, "posX") - game.num("cameraX"), patient(0, "posY") - 30 - game.num("cameraY"));
            } else if (step == 5 || step == 13) {
                tapStation(0);
            } else if (step == 8) {
                tapStation(5);
            } else if (step == 9 || step == 11) {
                tapStation(6);
            } else if (step == 12) {
                Object event = GameDriver.get(world(), "activeEvent");
                // The event's class is recorded here and compared after the loop, once the whole
                // tutorial has been played.
                minigame = event.getClass().getName();
                game.tap(120, 200); // the help panel's Ok
                assertTrue((Boolean) GameDriver.get(event, "active"));
                int[] xs = (int[]) GameDriver.get(event, "m_stitchX");
                int[] ys = (int[]) GameDriver.get(event, "m_stitchY");
                for (int i = 0; i < xs.length; i++) {
                    game.tap(xs[i], ys[i]);
                }
                // Tapping every stitch point in its array order must advance the minigame's last
                // position to 9.
                assertEquals("every stitch made", 9, ((Number) GameDriver.get(event, "m_lastPosition")).intValue());
            } else if (step == 14) {
                assertTrue("patient 0 paid at the cash desk", world("cash") > 0);
            } else if (step == 16) {
                assertTrue("patient 1 lost patience", (Boolean) GameDriver.get(patient(1), "failed"));
            }
        }
        assertEquals("the patient's room type picks the stitches", "StitchMinigame", minigame);
        game.awaitPage(1);
        assertNull(world());
    }

    @Test
    public void backAsksToQuitOkLeavesCancelReturns() throws Exception {
        startTutorial();
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals("Back on a text asks", 14, world("state"));
        // The same soft key that opened the prompt from a text also cancels it.
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals("Cancel returns to the text", 11, world("state"));
        for (int step = 0; step < 4; step++) {
            awaitText(step);
            game.tap(120, 200);
        }
        awaitText(4);
        game.tap(120, 200);
        game.tap(216, 384); // Back
        assertEquals("Back in play asks", 13, world("state"));
        long time = (Long) GameDriver.get(game.type("Resources"), "gameTime");
        GameDriver.frames(4);
        // Game time sampled before four frames must be unchanged after them, so play is frozen
        // while the prompt is open.
        assertEquals("play waits while it asks", time, GameDriver.get(game.type("Resources"), "gameTime"));
        game.tap(229, 349); // Cancel
        assertEquals("Cancel returns to the step", 10, world("state"));
        assertEquals(4, world("tutorialStep"));
        game.tap(216, 384);
        assertEquals(13, world("state"));
        game.tap(13, 347); // Ok
        game.awaitPage(1);
        assertNull("the tutorial is left", world());
    }
}

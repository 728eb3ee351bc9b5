/*
 * Walks the main menu's pages by taps at fixed screen points and by key presses. Each page reached
 * is checked by its page number, and state is read from the game canvas and from static fields of
 * the game's Resources class. Each test starts a new game at the main menu. The @After check then
 * asserts that the game loop logged no errors, so a loop failure fails the test even when its own
 * asserts passed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The main menu's pages, each reached by touch or by keys from the main menu. */
public class MenuPagesTest {
    /** The colour of the arrow placeholders. */
    private static final int ARROW = 0xFFA000;

    private GameDriver game;

    private Object resources(String name) throws Exception {
        return GameDriver.get(game.type("Resources"), name);
    }

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    @Test
    public void startGameOffersCareerAndLevelSelect() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 150);
        game.awaitPage(1);
        game.tap(120, 220);
        game.awaitPage(2);
        assertFalse("career play is not the tutorial", (Boolean) game.get("tutorialMode"));
        // The right soft key steps back one page, from level select to page 1; the tap at (208,
        // 380) then leaves page 1 for the main menu.
        game.key(GameDriver.SOFT_RIGHT);
        game.awaitPage(1);
        game.tap(208, 380);
        game.awaitPage(0);
    }

    @Test
    public void clearDataYesWipesTheSaveAtOnce() throws Exception {
        game = GameDriver.game().menu();
        // Each saved field gets a non-default value first, so the wipe shows as each one returning
        // to 0 or false.
        game.set("maxPage", 7);
        game.set("bankBalance", 900);
        ((int[]) game.get("levelStatus"))[3] = 2;
        game.set("tutorialSeen", true);
        ((boolean[]) game.get("unlocked"))[2] = true;
        // Options, Clear Data: by keys.
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        game.awaitPage(4);
        game.key(GameDriver.FIRE);
        game.awaitPage(6);
        // On the Clear Data page one Down moves to Yes; selecting it is expected to return to
        // Options (page 4) with the save already wiped.
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        game.awaitPage(4);
        assertEquals(0, game.num("maxPage"));
        // What was written is what a later start reads.
        game.set("bankBalance", 55);
        // bankBalance was changed in memory just before, so reading 0 after loadFromRms shows the
        // value came from the store.
        game.call(game.canvas, "loadFromRms");
        assertEquals(0, game.num("bankBalance"));
        assertEquals(0, ((int[]) game.get("levelStatus"))[3]);
        assertFalse((Boolean) game.get("tutorialSeen"));
        assertFalse("the minigame help shows again", ((boolean[]) game.get("unlocked"))[2]);
        assertTrue("the language is kept", (Boolean) game.get("languageSet"));
    }

    @Test
    public void instructionsScrollByKeysAndDrag() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 198);
        game.awaitPage(7);
        game.tap(120, 220);
        game.awaitPage(8);
        GameDriver.frames(2);
        // The text's height below the 400 px screen; it must exceed one 40 px key step for the
        // arrow and scroll checks to mean anything.
        final int hidden = ((Number) resources("scrollMax")).intValue() - 400;
        assertTrue("the text runs below the screen", hidden > 40);
        assertEquals("the down arrow shows", ARROW, GameDriver.pixel(120, 392));
        assertTrue("no up arrow at the top", GameDriver.pixel(120, 8) != ARROW);
        game.key(GameDriver.DOWN);
        assertEquals(40, ((Number) resources("scrollOffset")).intValue());
        assertEquals("the up arrow shows", ARROW, GameDriver.pixel(120, 8));
        // Dragging up 100 px adds 100 to the offset: 40 + 100 = 140, capped at the hidden height.
        game.drag(120, 300, 120, 200);
        assertEquals(Math.min(hidden, 140), ((Number) resources("scrollOffset")).intValue());
        // Dragging down 290 px would give at most 140 - 290 = -150, so the offset must be clamped
        // to 0.
        game.drag(120, 100, 120, 390);
        assertEquals("kept within the text", 0, ((Number) resources("scrollOffset")).intValue());
        game.key(GameDriver.SOFT_RIGHT);
        game.awaitPage(7);
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        game.awaitPage(9);
    }

    @Test
    public void creditsShowTheDescriptorVersion() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 222);
        game.awaitPage(10);
        GameDriver.frames(2);
        assertEquals("1.0.0", resources("versionText"));
    }

    @Test
    public void languageFromOptionsReturnsToTheMainMenu() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 174);
        game.awaitPage(4);
        game.tap(120, 244);
        game.awaitPage(17);
        // The item at y 286 on the language page is expected to set language index 4 and, though
        // reached from Options, to return to the main menu.
        game.tap(120, 286);
        game.awaitPage(0);
        assertEquals(4, ((Number) resources("languageIndex")).intValue());
    }

    @Test
    public void quitAsksAndYesEndsTheMidlet() throws Exception {
        game = GameDriver.game().menu();
        game.tap(120, 246);
        game.awaitPage(12);
        game.tap(120, 220);
        game.awaitPage(0);
        game.tap(120, 246);
        game.awaitPage(12);
        game.tap(120, 244);
        // Yes destroys the MIDlet, seen as the emulator's current MIDlet no longer being the one
        // this driver started.
        assertTrue("the MIDlet is destroyed", GameDriver.waitFor(3000,
                () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game.midlet));
        // A new game is started because the old MIDlet is gone.
        GameDriver.restart();
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level select (page 2): five hospitals of five stages, chosen by touch and by keys. */
public class LevelSelectTest {
    // Button colours of the placeholder art: the cursor's button is the lighter "on" image.
    private static final int LOCKED = 0x5A5A5A, LOCKED_ON = 0x969696, OPEN = 0xC8A028, ONE_STAR = 0xB07038, THREE_STARS_ON = 0xFFE632;
    private static final int BAR = 0x284678;

    private GameDriver game;

    private int cursor() throws Exception {
        return ((Number) GameDriver.get(game.type("Resources"), "levelScroll")).intValue();
    }

    /** Columns of the shop bar's right part that the money text covers. */
    private static int moneyWidth() throws Exception {
        int columns = 0;
        for (int x = 170; x < 240; x++) {
            for (int y = 2; y < 22; y++) {
                if (GameDriver.pixel(x, y) != BAR) {
                    columns++;
                    break;
                }
            }
        }
        return columns;
    }

    @Test
    public void buttonsShowProgressArrowsAndKeysMoveAndOnlyAnOpenLevelStarts() throws Exception {
        game = GameDriver.game().menu();
        // Saved progress: stages 1-1 to 1-3 open, three stars on 1-1 and one on 1-2.
        game.set("maxPage", 2);
        ((int[]) game.get("levelStatus"))[0] = 3;
        ((int[]) game.get("levelStatus"))[1] = 1;
        game.tap(120, 150);
        game.awaitPage(1);
        game.tap(120, 220);
        game.awaitPage(2);
        assertEquals(0, cursor());
        int[] shown = { GameDriver.pixel(19, 327), GameDriver.pixel(68, 327), GameDriver.pixel(117, 327),
                GameDriver.pixel(166, 327), GameDriver.pixel(215, 327) };
        assertEquals(THREE_STARS_ON, shown[0]);
        assertEquals(ONE_STAR, shown[1]);
        assertEquals(OPEN, shown[2]);
        assertEquals(LOCKED, shown[3]);
        assertEquals(LOCKED, shown[4]);
        final int noMoney = moneyWidth();
        game.set("money", 1234);
        assertTrue("the money shows on the bar", GameDriver.waitFor(3000, () -> moneyWidth() > noMoney));
        // With money a career level opens the shop first; none keeps it out of the way.
        game.set("money", 0);

        // The arrows jump a hospital, the left and right keys step one stage.
        game.tap(200, 250);
        assertEquals(5, cursor());
        assertEquals(LOCKED_ON, GameDriver.pixel(19, 327));
        game.tap(200, 250);
        game.tap(200, 250);
        assertEquals(15, cursor());
        for (int i = 0; i < 4; i++) {
            game.key(GameDriver.RIGHT);
        }
        assertEquals(19, cursor());
        game.tap(200, 250);
        assertEquals("the right arrow also works from a hospital's last stage", 20, cursor());
        game.key(GameDriver.LEFT);
        assertEquals(19, cursor());
        game.tap(30, 250);
        assertEquals(10, cursor());
        game.tap(30, 250);
        game.tap(30, 250);
        assertEquals(0, cursor());

        // A locked level is refused, by touch and by select.
        game.tap(215, 327);
        assertEquals(4, cursor());
        game.key(GameDriver.FIRE);
        GameDriver.frames(3);
        assertEquals(1, game.num("mode"));
        assertEquals(2, game.page());

        // Select starts an open level: stage 1-3, its pattern of eleven patients.
        game.key(GameDriver.LEFT);
        game.key(GameDriver.LEFT);
        game.key(GameDriver.FIRE);
        assertTrue(GameDriver.waitFor(15000, () -> game.num("mode") == 0 && (Boolean) game.get("loadingDone")));
        assertEquals(11, ((Object[]) GameDriver.get(game.get("gameWorld"), "patients")).length);
        assertEquals("", GameDriver.loopErrors());
    }
}

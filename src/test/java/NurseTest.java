import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The nurse of hospital 2, whose map has her hired: chosen and given to a doctor in play. */
public class NurseTest {
    private GameDriver game;
    private Object level;

    @After
    public void loopRanClean() {
        assertEquals("", GameDriver.loopErrors());
    }

    /** The first stage of hospital 2 in play, past its intro. */
    private void play() throws Exception {
        game = GameDriver.game().menu();
        // Hospital 2 opens after the five stages of hospital 1, minutes of play.
        game.set("maxPage", 5);
        level = game.playStage(1);
        GameDriver.frames(2);
        game.tap(120, 200);
        assertEquals(0, GameDriver.num(level, "state"));
    }

    private String nurseAt() throws Exception {
        Object at = game.call(level, "getNursePosition");
        return GameDriver.get(at, "x") + "," + GameDriver.get(at, "y");
    }

    @Test
    public void tapsAndKeysGiveTheNurseToADoctor() throws Exception {
        play();
        assertEquals("her post", "224,340", nurseAt());
        game.tap(224, 310);
        assertEquals("selected", 2, GameDriver.num(level, "selectionMode"));
        game.tap(34, 120);
        assertEquals("the first doctor's", 0, GameDriver.num(level, "nurseDoctor"));
        assertEquals("she stands by him", "96,204", nurseAt());
        assertEquals(0, GameDriver.num(level, "selectionMode"));

        for (int i = 0; i < 12 && GameDriver.num(level, "selectionMode") != 2; i++) {
            game.key(GameDriver.RIGHT);
        }
        assertEquals("the keys reach her", 2, GameDriver.num(level, "selectionMode"));
        game.key(GameDriver.FIRE);
        assertEquals("a doctor to choose", 3, GameDriver.num(level, "selectionMode"));
        assertEquals(1, GameDriver.num(level, "selectedDoctor"));
        game.key(GameDriver.RIGHT);
        game.key(GameDriver.LEFT);
        game.key(GameDriver.FIRE);
        assertEquals("the second doctor's", 1, GameDriver.num(level, "nurseDoctor"));
        assertEquals("214,204", nurseAt());
        assertEquals(2, GameDriver.num(level, "selectionMode"));
        quit();
    }

    @Test
    public void nurseStandsInTheRoomOnlyWhileItHoldsItsPatient() throws Exception {
        play();
        game.tap(224, 310);
        game.tap(34, 120);
        // Paused, nothing moves while the room is arranged: a patient reaches the doctor's room
        // only after the reception and the doctor, and only with an ailment that needs the room,
        // most of a minute of play.
        game.key(GameDriver.SOFT_RIGHT);
        Object room = ((Object[]) GameDriver.get(level, "stations"))[8];
        Object patient = ((Object[]) GameDriver.get(level, "patients"))[0];
        GameDriver.set(room, "group", 0);
        assertEquals("the room is hers but she is not in it yet", "96,204", nurseAt());
        GameDriver.set(patient, "currentStation", 8);
        assertEquals("the room spot", "116,204", nurseAt());
        GameDriver.set(room, "group", -1);
        assertEquals("the room is free again", "96,204", nurseAt());
        quit();
    }

    /** Pause, Quit, Yes: the stage's patients are reset and the level is dropped. */
    private void quit() throws Exception {
        if (!(Boolean) GameDriver.get(level.getClass(), "paused")) {
            game.key(GameDriver.SOFT_RIGHT);
        }
        game.tap(120, 286);
        game.tap(120, 238);
        game.awaitPage(0);
    }
}

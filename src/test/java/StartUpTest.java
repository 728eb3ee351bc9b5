import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The game started from its JAD, with an empty record store, as a phone starts it: here from a copy
 * of the JAD that leaves out the optional GMG properties.
 */
public class StartUpTest {
    @Test
    public void introRunsToTheLanguagePageAndOnToTheMainMenu() throws Exception {
        Path jad = Paths.get(System.getProperty("game.jad"));
        Path plain = jad.resolveSibling("plain.jad");
        Files.write(plain, Files.readAllLines(jad).stream().filter(l -> !l.startsWith("GMG-")).collect(Collectors.toList()));
        final GameDriver game = GameDriver.game(plain.toString());
        final Class<?> resources = game.type("Resources");
        assertTrue("the intro reaches the language page",
                GameDriver.waitFor(15000, () -> ((Number) GameDriver.get(resources, "currentPage")).intValue() == 17));
        assertEquals("menu pages run in mode 1", 1, game.num("mode"));
        GameDriver.frames(10);
        assertTrue(GameDriver.output().contains("set the actual page going to: 17"));
        game.toMainMenu();
        assertEquals("", GameDriver.loopErrors());
    }
}

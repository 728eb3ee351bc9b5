import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the packaged game from its JAD in MicroEmulator's headless 240x400 touch device, with an
 * empty in-memory record store, and drives it by the emulator's own pointer and key events. The
 * game's classes come from the emulator's MIDlet class loader, so its state is read by name.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static GameDriver running;

    final MIDlet midlet;
    final Object canvas;

    private GameDriver(MIDlet midlet, Object canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** The game of this test JVM, started on first use. */
    static synchronized GameDriver game() throws Exception {
        return game(System.getProperty("game.jad", "target/hospital-1.0.0.jad"));
    }

    /** The game of this test JVM, started on first use from the given descriptor. */
    static synchronized GameDriver game(String descriptor) throws Exception {
        if (running != null) {
            return running;
        }
        if (MIDletBridge.getCurrentMIDlet() != null) {
            return startedGame();
        }
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true));
        String jad = new File(descriptor).toURI().toString();
        Headless.main(new String[] { "--resizableDevice", "240", "400", jad });
        return startedGame();
    }

    private static GameDriver startedGame() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m.getClass().getName().equals("HHMidlet")) {
                Object c = staticField(m.getClass().getClassLoader().loadClass("GameCanvas"), "currentCanvas");
                if (c != null) {
                    return running = new GameDriver(m, c);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /**
     * Starts the game again in the same emulator, as a phone starts it a second time: a new MIDlet
     * with the record store the first one left.
     */
    static synchronized GameDriver restart() throws Exception {
        final MIDlet old = game().midlet;
        running = null;
        Object common = find(Class.forName("org.microemu.app.Common"), "instance").get(null);
        Method init = common.getClass().getMethod("initMIDlet", boolean.class);
        init.invoke(common, true);
        if (!waitFor(20000, () -> MIDletBridge.getCurrentMIDlet() != old
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("HHMidlet"))) {
            throw new AssertionError("the MIDlet did not start again");
        }
        return startedGame();
    }

    /** Everything the game printed so far. */
    static String output() {
        synchronized (OUT) {
            return OUT.toString();
        }
    }

    Class<?> type(String name) throws ClassNotFoundException {
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    /** A field of the canvas (Resources) or, for a static field, of Resources. */
    Object get(String name) throws Exception {
        return get(canvas, name);
    }

    static Object get(Object owner, String name) throws Exception {
        Field f = find(owner instanceof Class ? (Class<?>) owner : owner.getClass(), name);
        return f.get(owner instanceof Class ? null : owner);
    }

    void set(String name, Object value) throws Exception {
        set(canvas, name, value);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field f = find(owner instanceof Class ? (Class<?>) owner : owner.getClass(), name);
        f.set(owner instanceof Class ? null : owner, value);
    }

    int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    /** A number field of one of the game's objects. */
    static int num(Object owner, String name) throws Exception {
        return ((Number) get(owner, name)).intValue();
    }

    /** A boolean field of one of the game's objects. */
    static boolean is(Object owner, String name) throws Exception {
        return (Boolean) get(owner, name);
    }

    Object call(Object owner, String name, Object... args) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object staticField(Class<?> c, String name) throws Exception {
        return find(c, name).get(null);
    }

    private static Field find(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(c.getName() + "." + name);
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** The phone turned: the device's screen takes the new size and the canvas is told. */
    void resize(int width, int height) throws Exception {
        org.microemu.device.impl.DeviceDisplayImpl screen =
                (org.microemu.device.impl.DeviceDisplayImpl) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
        screen.setDisplayRectangle(new org.microemu.device.impl.Rectangle(0, 0, width, height));
        display().sizeChanged();
        frames(3);
    }

    /** A finger put down and lifted at one point. */
    void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        frames(2);
        display().pointerReleased(x, y);
        frames(3);
    }

    /** A finger put down at one point, moved in steps to another, and lifted. */
    void drag(int x, int y, int toX, int toY) throws Exception {
        display().pointerPressed(x, y);
        frames(2);
        for (int i = 1; i <= 4; i++) {
            display().pointerDragged(x + (toX - x) * i / 4, y + (toY - y) * i / 4);
            frames(2);
        }
        display().pointerReleased(toX, toY);
        frames(3);
    }

    void key(int code) throws Exception {
        display().keyPressed(code);
        frames(2);
        display().keyReleased(code);
        frames(2);
    }

    /** Waits for about n passes of the game loop (50 ms each). */
    static void frames(int n) throws InterruptedException {
        Thread.sleep(60L * n);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to ms milliseconds for the condition; returns whether it came true. */
    static boolean waitFor(long ms, Condition c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(40);
        }
        return c.holds();
    }

    int page() throws Exception {
        return ((Number) get(type("Resources"), "currentPage")).intValue();
    }

    /** Waits for a menu page; fails the test when it does not come. */
    void awaitPage(final int page) throws Exception {
        if (!waitFor(8000, () -> num("mode") == 1 && page() == page)) {
            throw new AssertionError("expected page " + page + ", at page " + page() + " in mode " + num("mode"));
        }
    }

    /** A first start: English, music off, the splash touched, to the main menu. */
    GameDriver toMainMenu() throws Exception {
        awaitPage(17);
        tap(120, 190);
        awaitPage(13);
        tap(120, 244);
        if (!waitFor(5000, () -> num("mode") == 7)) {
            throw new AssertionError("no splash");
        }
        frames(3);
        tap(120, 200);
        awaitPage(0);
        return this;
    }

    /** The main menu: a first start the first time, else back through the pages to it. */
    GameDriver menu() throws Exception {
        if (num("mode") != 1 || page() == 17 && !((Boolean) get("languageSet"))) {
            return toMainMenu();
        }
        for (int i = 0; i < 4 && page() != 0; i++) {
            key(SOFT_RIGHT);
        }
        awaitPage(0);
        return this;
    }

    /** The game's own error lines: a frame that threw, or a file it could not load. */
    static String loopErrors() {
        StringBuilder sb = new StringBuilder();
        for (String line : output().split("\n")) {
            if (line.startsWith("exception") || line.startsWith("*** exception") || line.startsWith("error in")) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /** The phone's screen as last painted. */
    static java.awt.image.BufferedImage screen() throws Exception {
        Object common = find(Class.forName("org.microemu.app.Common"), "instance").get(null);
        org.microemu.EmulatorContext context = (org.microemu.EmulatorContext) find(common.getClass(), "emulatorContext").get(common);
        return (java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) context.getDisplayComponent().getDisplayImage()).getImage();
    }

    /** The colour (0xRRGGBB) at a point of the phone's screen as last painted. */
    static int pixel(int x, int y) throws Exception {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * From the main menu: Start Game, Career, the level page's arrows to the hospital (0 to 4),
     * and its first stage. Returns the level once it is loaded (its intro or its shop).
     */
    Object playStage(int hospital) throws Exception {
        tap(120, 150);
        awaitPage(1);
        tap(120, 220);
        awaitPage(2);
        for (int shown; (shown = ((Number) get(type("Resources"), "levelScroll")).intValue() / 5) != hospital; ) {
            tap(shown < hospital ? 200 : 33, 250);
        }
        tap(19, 327);
        if (!waitFor(20000, () -> num("mode") == 0 && (Boolean) get(type("Resources"), "loadingDone"))) {
            throw new AssertionError("the level did not load");
        }
        return get("gameWorld");
    }
}

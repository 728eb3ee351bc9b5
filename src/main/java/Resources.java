/*
 * Drives a MIDP game from one canvas: a single thread runs a loop of about 50 ms that reads keys
 * and touches, steps a mode machine (start-up, intro animation, splash, menu pages, loading and
 * play) and then repaints synchronously. Menus are driven by tables: goToPage picks the item text
 * ids and link targets for a page index, onMenuSelect follows them, and paint draws the page. The
 * canvas callbacks only store input in fields, and the loop consumes them on its next pass, so
 * taps and key actions take effect one frame later. Text comes from per-language string tables
 * packed into one buffer, and progress is kept in one record-store record written and read in a
 * fixed field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Main canvas: runs the game loop, menus, intro animation, text tables and saved data.
public final class Resources extends GameCanvas implements Runnable
{
    /**
     * Index of the menu item under the pointer while it is down, or -1. run recomputes it every
     * frame from highlightX/highlightY, and drawMenuList draws that item in font 1.
     */
    private int selectedIndex;
    private Image pauseImage;
    /**
     * Value of elapsedTime after which the mode-7 splash moves on to the main menu. setMode(7)
     * sets it to five seconds ahead.
     */
    private long splashDeadline;
    private Image arrowUpImage;
    private Image arrowDownImage;
    /**
     * Slideshow page shown on page 19, kept in 0..3 by drawSlideshow. keyPressed also uses it to
     * pick which HHMidlet URL to open when HHMidlet.mode is 2.
     */
    private static int slideIndex;
    /**
     * Touch rectangles of the left and right soft keys. drawSoftKeys rebuilds them on every paint
     * and run tests them on the next frame, so they always describe the frame last drawn.
     */
    private int leftKeyX;
    private int leftKeyY;
    private int leftKeyW;
    private int leftKeyH;
    private int rightKeyX;
    private int rightKeyY;
    private int rightKeyW;
    private int rightKeyH;
    /**
     * Pointer position while pressed or dragged, or -100 after release. It only chooses which menu
     * item is highlighted; actions come from touchX/touchY.
     */
    public int highlightX;
    public int highlightY;
    /**
     * Total height of the current scrolling text, or -1 until drawScrollingText measures it. Every
     * scroll step does nothing unless this exceeds the screen height.
     */
    private static int scrollMax;
    private boolean cheatEnabled;
    /**
     * Pixels scrolled from the top. Every change clamps it to 0..scrollMax - screenHeight. For
     * example, with scrollMax 500 and a 320-pixel screen it stays within 0..180.
     */
    private static int scrollOffset;
    /**
     * Latest pressed or dragged pointer position. Each frame run subtracts it from
     * lastPointerX/lastPointerY to get the drag for that frame, then stores it as the new last
     * position.
     */
    int pointerX;
    int pointerY;
    /**
     * Point of the last release, where -100 means none. run copies it into touchX/touchY at the
     * start of each frame, and that copy is where taps are read.
     */
    private int releasedX;
    private int releasedY;
    /**
     * Set for one frame when a tap lands in a soft key rectangle. isLeftKeyTouched and
     * isRightKeyTouched read the flag and clear it.
     */
    private boolean rightSoftKeyTouched;
    private boolean leftSoftKeyTouched;
    private int lastPointerX;
    private int lastPointerY;
    int dragDeltaX;
    int dragDeltaY;
    /**
     * The tap being handled this frame, where -100 means none. touchInRect, hitTestItem and
     * hasTouch call clearTouch when they match, so one tap triggers at most one action.
     */
    int touchX;
    int touchY;
    /**
     * Bounds of the items drawn by the last drawMenuList call, in item order. paint sets them to
     * null first, so a page without a list offers nothing to hit.
     */
    private int[] itemX;
    private int[] itemY;
    private int[] itemW;
    private int[] itemH;
    /**
     * Value of the GMG-PROMPT application property, read when page 16 is chosen.
     */
    private String promptText;
    private String gmgUrl;
    private boolean startPageActive;
    /**
     * Set whenever page 0 is entered. Once set, the language page returns to the main menu instead
     * of following its own link.
     */
    private boolean backToStartRequested;
    /**
     * While true and no language has been chosen, start-up opens the language page. It also makes
     * page 4 use the three-item menu instead of the two-item one.
     */
    private boolean introPending;
    /**
     * True once a language has been chosen or read from the save. Until then, back is blocked on
     * the language page and its right soft key is hidden.
     */
    private boolean languageSet;
    private boolean exitRequested;
    /**
     * Six flags stored in the save record. loadAppProperties clears them, and so does the data
     * reset on page 6.
     */
    boolean[] unlocked;
    private Image loadingMonitorImage;
    private Image loadingPulseImage;
    /**
     * Highest level index the player may start, 0..24. Higher levels are drawn locked, and
     * leaveLevelSelect refuses them.
     */
    int maxPage;
    int bankBalance;
    private Image rightArrowImage;
    private Image leftArrowImage;
    private Image[] hospitalImages;
    private Image[] levelOnImages;
    private Image[] levelOffImages;
    private Image levelBottomImage;
    static int levelScroll;
    /**
     * Per-level values for the 25 levels, saved as pairs. A status of 0 to 3 selects one of the
     * level button images; any other value draws no button.
     */
    int[] levelScores;
    int[] levelStatus;
    /**
     * Value passed as the last argument to SoundPlayer calls. onMenuSelect lowers it from 90 to 50
     * when music is switched on.
     */
    int soundDelay;
    /**
     * Set by setPendingFlag. When the game is torn down it sends the player to the main menu
     * rather than level select.
     */
    private boolean pendingFlag;
    int frameCounter;
    private int unusedIndex;
    /**
     * Set by showNotify so that the next loop pass does nothing, which drops input gathered around
     * the resume.
     */
    private boolean skipFrame;
    /**
     * First int of the save record. It is read and written back unchanged, and zeroed by the data
     * reset.
     */
    private int saveVersion;
    int money;
    private boolean unusedFlag;
    private static String[] languageCodes;
    /**
     * Loading progress while mode is 0. Step 0 clears menu images, 1 builds the level, 2 marks it
     * ready, and higher steps call loadLevel once per frame until the value is 999. The loading
     * screen shifts its pulse image 4 pixels per step.
     */
    static int loadStep;
    /**
     * All 130 strings of the current language joined end to end. textOffsets and textLengths
     * locate string i inside this buffer.
     */
    private StringBuffer menuText;
    private int[] textOffsets;
    private int[] textLengths;
    SoundPlayer soundManager;
    boolean tutorialSeen;
    /**
     * Frame counters for the fps figure. lastFrameCountMark is the frameCount at the last fps
     * update, and frameTimeSum/frameSamples total the frame times under one second.
     */
    private int lastFrameCountMark;
    private int frameCount;
    private int frameSamples;
    private long frameTimeSum;
    private boolean unusedFlag2;
    /**
     * Index into languageCodes and into the switch in loadTextTable. It is -1 until a language is
     * set or read from the save, and -1 selects the English table.
     */
    private static int languageIndex;
    private static RecordStore recordStore;
    static boolean ready;
    /**
     * Text ids of the items on the current page. menuSelection indexes both this array and the
     * page's row of pageLinks, so the two must line up.
     */
    private static int[] currentMenuItems;
    /**
     * Set by setPendingFlag. The run loop then drops the game world and returns to a menu page.
     */
    private static boolean pageChangeRequested;
    static boolean musicPlaying;
    private static int menuSelection;
    /**
     * Index into the page tables below, or -1 before the first page is shown.
     */
    static int currentPage;
    /**
     * pageLinks[page][item] is the page an item leads to and pageMenus[page][item] is its text id,
     * so the rows at the same index must be the same length. For example, item 0 of page 0 shows
     * text 15 and leads to page 1.
     */
    private static int[][] pageLinks;
    private static int[][] pageMenus;
    /**
     * Page reached by the back action from each page, where -1 means back does nothing there. For
     * example, back from page 5 goes to page 4.
     */
    private static int[] backPage;
    /**
     * Text id of the heading drawn above a page's list, or -1 for no heading.
     */
    private static int[] pageTextIds;
    /**
     * Two versions of page 4's items and their links. goToPage installs one into currentMenuItems
     * and pageLinks[4] together, depending on introPending, so selections follow the matching
     * links.
     */
    private static int[] menuItemsAlt;
    private static int[] menuLinksAlt;
    private static int[] menuItemsOff;
    private static int[] menuLinksOff;
    static final String[] musicFiles;
    static boolean loadingDone;
    private static Image moreGamesLogo;
    private static Image zedLogo;
    private static Image splashImage;
    private static final Random random;
    private static String errorLog;
    /**
     * maxFreeMemory holds the free memory from the last frame in which it rose; lastFreeMemory
     * holds the previous frame's sample.
     */
    private static long maxFreeMemory;
    private static long lastFreeMemory;
    private static int fps;
    private static int unusedCounter;
    private long lastCountTime;
    /**
     * lastFrameTime is the wall clock at the end of the last game update. gameTime is play time in
     * milliseconds, advanced only while timersActive and by at most 200 ms per frame.
     */
    protected static long lastFrameTime;
    /**
     * Wall clock of the last SoundPlayer.playSound call, set whether or not music is on.
     */
    static long lastSoundTime;
    protected static long gameTime;
    /**
     * Milliseconds counted by run for intro and splash timing. It advances only while
     * timersActive, in portrait, and for frames shorter than 500 ms.
     */
    private static long elapsedTime;
    /**
     * When false, both gameTime and elapsedTime stop. pauseGame clears it, and loadAppProperties
     * and showNotify in mode 3 set it again.
     */
    protected static boolean timersActive;
    private static Thread gameThread;
    protected static HHMidlet midlet;
    private long splashStartTime;
    /**
     * Per-action flags, indexed by the action value that keyCodeToAction returns and sized to the
     * number of keyMap pairs. consumeAction reads and clears keyHeld; keyReleased sets keyReleased and
     * clears keyHeld.
     */
    private static boolean[] keyHeld;
    private static boolean[] keyRepeated;
    private static boolean[] keyReleased;
    /**
     * Top-level state: 4 start, 6 set-up, 3 intro animation, 5 choose the first page, 1 menu
     * pages, 7 splash, and 0 loading and play.
     */
    public int mode;
    public long frameDelta;
    private static int saveSlotCount;
    public String[] saveNames;
    public boolean tutorialMode;
    private static String versionText;
    private static boolean softKeySwap;
    private Image currentImage;
    /**
     * Top-left corner of the intro logo, set in animation step 0 so that a logo imageWidth wide is
     * centred in a 240 by 400 area.
     */
    private static int imageX;
    private static int imageY;
    private static int imageHeight;
    private static int imageWidth;
    private static long animStart;
    private static int animStep;
    /**
     * Sizes of the two intro ring pairs. drawAnimCircle uses each value as the ring's diameter in
     * pixels, and the second ring of a pair is drawn only once its alt value is above 0.
     */
    private int[] ringDiameters;
    private int[] secondRingDiameters;
    /**
     * Two 70x70 ARGB glow buffers, indexed row * 70 + column and drawn centred on the ring centre.
     */
    private static int[][] circleBuffers;
    /**
     * ARGB overlay the size of the logo, imageWidth by imageHeight. fillFromColor fills it with
     * one colour to fade the logo in and out.
     */
    private static int[] pixelBuffer;
    private static int introBackColor;
    private static int introRingColor;
    /**
     * Ring centre, measured from the logo's top-left corner.
     */
    private static int circleCenterX;
    private static int circleCenterY;
    private static int splashColor;
    private boolean frameReady;
    private int animTime;
    /**
     * Raw key codes that drawSlideshow accepts as page left and page right, next to the raw codes
     * -3 and -4. keyCodeFire is treated like -6 and -5 on page 19.
     */
    private static int keyCodeLeft;
    private static int keyCodeFire;
    private static int keyCodeRight;
    /**
     * Last raw key code, or -99 once drawSlideshow has consumed a paging key. pointerPressed also
     * writes page-turn codes here.
     */
    private static int lastKey;
    /**
     * Flat pairs read from keys.properties: keyMap[2i] is a raw key code and keyMap[2i+1] is its
     * action.
     */
    private static short[] keyMap;
    int pressX;
    int pressY;
    
    static {
        // The order must match the cases of loadTextTable. Index 0 selects the English table, and
        // 1 to 4 select the other four tables.
        Resources.languageCodes = new String[] { "EN", "FR", "IT", "DE", "ES" };
        Resources.loadStep = 0;
        Resources.languageIndex = -1;
        Resources.recordStore = null;
        Resources.ready = false;
        Resources.currentMenuItems = null;
        Resources.pageChangeRequested = false;
        Resources.musicPlaying = false;
        Resources.menuSelection = 0;
        Resources.currentPage = -1;
        Resources.pageLinks = new int[][] { new int[] { 1, 4, 7, 10, 12, 19 }, new int[] { 2, 15 }, new int[] { 14 }, new int[0], new int[] { 6, 5 }, new int[] { 4, 4 }, new int[] { 4, 4 }, new int[] { 8, 9 }, new int[0], new int[0], new int[0], new int[0], { 0, 11 }, new int[2], new int[0], new int[0], new int[0], { 13, 13, 13, 13, 13 }, new int[] { 6, 5, 17 }, new int[] { 16 } };
        Resources.pageMenus = new int[][] { { 15, 16, 9, 8, 17, 35 }, new int[] { 31, 32 }, new int[0], new int[0], { 12, 11 }, { 5, 6 }, { 3, 2 }, { 33, 36 }, new int[0], new int[0], new int[0], new int[0], { 3, 2 }, { 5, 6 }, new int[0], new int[0], new int[0], { 18, 19, 20, 21, 22 }, { 12, 11, 79 }, new int[0] };
        Resources.backPage = new int[] { 12, 0, 1, 0, 0, 4, 4, 0, 7, 7, 0, -1, 0, -1, -1, -1, -1, 4, 0, 0 };
        Resources.pageTextIds = new int[] { -1, 15, -1, 30, 16, 11, 12, 9, -1, -1, 34, -1, 0, 27, -1, -1, -1, 79, 16, -1 };
        Resources.menuItemsAlt = new int[] { 12, 79, 11 };
        Resources.menuLinksAlt = new int[] { 6, 17, 5 };
        Resources.menuItemsOff = new int[] { 12, 11 };
        Resources.menuLinksOff = new int[] { 6, 5 };
        musicFiles = new String[] { "/ingame.mid", "/menu.mid", "/shop.mid" };
        Resources.loadingDone = false;
        random = new Random();
        Resources.errorLog = "empty";
        Resources.maxFreeMemory = 0L;
        Resources.lastFreeMemory = 0L;
        Resources.fps = 0;
        Resources.unusedCounter = 0;
        Resources.lastFrameTime = 0L;
        Resources.gameTime = 0L;
        Resources.elapsedTime = 0L;
        Resources.timersActive = true;
        Resources.midlet = null;
        // Number of save names. The record format holds exactly this many UTF strings, so changing
        // it makes records already stored unreadable by loadFromRms.
        Resources.saveSlotCount = 5;
        Resources.versionText = "0.0.0";
        // Fixed width of the intro overlay buffer. The logo is centred as if it were this wide,
        // whatever its real width.
        Resources.imageWidth = 200;
        Resources.animStep = 0;
        Resources.circleBuffers = new int[2][];
        Resources.introBackColor = -16777216;
        Resources.introRingColor = -6951677;
        Resources.circleCenterX = 100;
        Resources.circleCenterY = 55;
        Resources.splashColor = -16711936;
        Resources.keyCodeLeft = 52;
        Resources.keyCodeFire = 53;
        Resources.keyCodeRight = 54;
        // -99 is the "no key" marker that drawSlideshow writes back after handling a key.
        Resources.lastKey = -99;
    }
    
    /**
     * Builds the key table and the per-action arrays, so it must finish before any key callback
     * arrives, because keyRepeated and keyReleased index arrays sized here. Screen, text and save
     * set-up waits for the run loop's mode 4.
     */
    protected Resources(final Display display, final HHMidlet midlet) {
        this.selectedIndex = -1;
        this.splashDeadline = 0L;
        this.leftKeyX = 0;
        this.leftKeyY = 0;
        this.leftKeyW = 0;
        this.leftKeyH = 0;
        this.rightKeyX = 0;
        this.rightKeyY = 0;
        this.rightKeyW = 0;
        this.rightKeyH = 0;
        this.highlightX = -100;
        this.highlightY = -100;
        this.cheatEnabled = false;
        this.pointerX = 0;
        this.pointerY = 0;
        this.releasedX = -100;
        this.releasedY = -100;
        this.rightSoftKeyTouched = false;
        this.leftSoftKeyTouched = false;
        this.lastPointerX = 0;
        this.lastPointerY = 0;
        this.dragDeltaX = 0;
        this.dragDeltaY = 0;
        this.touchX = -100;
        this.touchY = -100;
        this.itemX = null;
        this.itemY = null;
        this.itemW = null;
        this.itemH = null;
        this.promptText = null;
        this.gmgUrl = null;
        this.startPageActive = false;
        this.backToStartRequested = false;
        this.introPending = true;
        this.languageSet = false;
        this.exitRequested = false;
        this.unlocked = new boolean[6];
        this.maxPage = 0;
        this.bankBalance = 0;
        this.hospitalImages = new Image[5];
        this.levelScores = new int[25];
        this.levelStatus = new int[25];
        this.soundDelay = 90;
        this.pendingFlag = false;
        this.frameCounter = 0;
        this.unusedIndex = -1;
        this.skipFrame = false;
        this.money = 0;
        this.unusedFlag = false;
        this.soundManager = new SoundPlayer();
        this.tutorialSeen = false;
        this.lastFrameCountMark = 0;
        this.frameCount = 0;
        this.frameSamples = 0;
        this.frameTimeSum = 0L;
        this.unusedFlag2 = false;
        this.lastCountTime = 0L;
        this.splashStartTime = -1L;
        this.mode = 4;
        this.frameDelta = 0L;
        this.saveNames = new String[Resources.saveSlotCount];
        this.currentImage = null;
        this.ringDiameters = new int[2];
        this.secondRingDiameters = new int[2];
        this.frameReady = false;
        this.animTime = 0;
        this.pressX = -100;
        this.pressY = -100;
        Resources.midlet = midlet;
        GameCanvas.canvasClass = this.getClass();
        boolean swap = false;
        // With the SOFTKEYSWAP application property set to Y or y, actions 1 and 2 trade places
        // for every key read below.
        final String swapProperty = Resources.midlet.getAppProperty("SOFTKEYSWAP");
        if (swapProperty != null) {
            final String trim = swapProperty.trim();
            if (trim.equals("Y") || trim.equals("y")) {
                swap = true;
            }
        }
        Resources.softKeySwap = swap;
        // keys.properties holds "keyCode=action" lines, stored as pairs in keyMap
        final String[] lines = readTextLines("keys.properties");
        // Room for one pair per line. Blank lines are skipped, so the pairs at the end stay (0, 0)
        // and map key code 0 to action 0.
        Resources.keyMap = new short[(lines.length << 1)];
        int n = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].length() > 0) {
                // Splits at the first '='. A non-blank line without one makes substring throw, and
                // the constructor fails.
                final int index = lines[i].indexOf(61);
                final String trim2 = lines[i].substring(0, index).trim();
                final String trim3 = lines[i].substring(index + 1).trim();
                Resources.keyMap[n++] = Short.parseShort(trim2);
                Resources.keyMap[n++] = Short.parseShort(trim3);
                // With the swap on, a line mapping a code to action 1 is stored with action 2, and
                // the reverse. All other actions are kept.
                if (Resources.softKeySwap) {
                    switch (Resources.keyMap[n - 1]) {
                        case 1: {
                            Resources.keyMap[n - 1] = 2;
                            break;
                        }
                        case 2: {
                            Resources.keyMap[n - 1] = 1;
                            break;
                        }
                    }
                }
            }
        }
        System.gc();
        // One flag per pair. Indexing them with action values assumes that every action number is
        // smaller than the number of lines.
        Resources.keyHeld = new boolean[Resources.keyMap.length / 2];
        Resources.keyReleased = new boolean[Resources.keyMap.length / 2];
        Resources.keyRepeated = new boolean[Resources.keyMap.length / 2];
        // Every name starts out empty so that saveToRms can always writeUTF all slots.
        for (int j = 0; j < Resources.saveSlotCount; ++j) {
            this.saveNames[j] = "";
        }
        System.out.println("SetCurrent");
        GameCanvas.currentCanvas = this;
    }
    
    /**
     * Called once from run in mode 4. The cheat property must equal "on" exactly. sizeChanged is
     * called directly so the screen size is known before set-up in mode 6.
     */
    private void loadAppProperties() {
        this.gmgUrl = Resources.midlet.getAppProperty("GMG-URL");
        System.out.println("language is: EN");
        Resources.timersActive = true;
        if (Resources.midlet.getAppProperty("cheat") != null && Resources.midlet.getAppProperty("cheat").equals("on")) {
            this.cheatEnabled = true;
        }
        for (int i = 0; i < this.unlocked.length; ++i) {
            this.unlocked[i] = false;
        }
        this.sizeChanged(this.getWidth(), this.getHeight());
    }
    
    /**
     * Performs the work for the current loadStep. run advances the step after each successful
     * call. Step 1 builds the level only if none exists, step 2 marks the data ready, and every
     * other step calls loadLevel, which is repeated once per frame until loadStep becomes 999.
     * gameTime is reset on every step, so play starts counting from zero.
     */
    public final void loadNextStep() {
        gameTime = 0L;
        if (Resources.loadStep == 1) {
            // Keeps an existing world, and frees the background star image before the level is
            // built.
            if (this.gameWorld == null) {
                this.menuBgImage = null;
                this.gameWorld = new HospitalLevel(this);
            }
        }
        else if (Resources.loadStep == 2) {
            if (!Resources.ready) {
                Resources.ready = true;
            }
        }
        else {
            this.gameWorld.loadLevel();
        }
    }
    
    /**
     * Starts at most one loop thread. The check uses a static field, so a second canvas instance
     * does not start another loop.
     */
    final void startThread() {
        if (Resources.gameThread == null) {
            (Resources.gameThread = new Thread(this)).start();
        }
    }
    
    /**
     * serviceRepaints blocks until paint has returned, so each loop pass finishes drawing its
     * frame before the frame-rate sleep and the next input step.
     */
    private void repaintNow() {
        this.repaint();
        this.serviceRepaints();
    }
    
    /**
     * Runs forever. Every throwable inside one pass is caught at the bottom, so a failing frame is
     * logged and the loop carries on with the next pass.
     */
    public final void run() {
        while (true) {
            Thread.yield();
            ++this.frameCounter;
            try {
                // One pass is skipped after showNotify. continue also bypasses the frame sleep, so
                // the next pass follows at once.
                if (this.skipFrame) {
                    this.skipFrame = false;
                    continue;
                }
                final long currentTimeMillis = System.currentTimeMillis();
                // In the splash mode, action 7 (the same action that selects menu items) sets
                // exitRequested, and the mode-7 step below then leaves the splash.
                if (this.mode == 7) {
                    if (consumeAction(7)) {
                        this.exitRequested = true;
                    }
                }
                else if (this.mode == 1) {
                    // Action 6 scrolls text 40 pixels further and moves the selection one item
                    // down. For example, with scrollMax 500 on a 320-pixel screen, offsets go 0,
                    // 40, ..., 160 and then stop at 180.
                    if (consumeAction(6)) {
                        if (Resources.scrollMax > GameCanvas.screenHeight) {
                            if ((Resources.scrollOffset += 40) < 0) {
                                Resources.scrollOffset = 0;
                            }
                            else if (Resources.scrollOffset > Resources.scrollMax - GameCanvas.screenHeight) {
                                Resources.scrollOffset = Resources.scrollMax - GameCanvas.screenHeight;
                            }
                        }
                        // The selection stops at the last item, so with three items it goes 0, 1,
                        // 2 and stays at 2. An empty page leaves it unchanged.
                        final int length = Resources.currentMenuItems.length;
                        if (Resources.menuSelection < length - 1) {
                            ++Resources.menuSelection;
                        }
                    }
                    else if (consumeAction(5)) {
                        // Action 5 is the reverse: scrolling back 40 pixels and moving the
                        // selection up, clamped at 0.
                        if (Resources.scrollMax > GameCanvas.screenHeight) {
                            if ((Resources.scrollOffset -= 40) < 0) {
                                Resources.scrollOffset = 0;
                            }
                            else if (Resources.scrollOffset > Resources.scrollMax - GameCanvas.screenHeight) {
                                Resources.scrollOffset = Resources.scrollMax - GameCanvas.screenHeight;
                            }
                        }
                        if (--Resources.menuSelection < 0) {
                            Resources.menuSelection = 0;
                        }
                    }
                    else if (consumeAction(8)) {
                        // On the level page, actions 8 and 9 step the level cursor by one within
                        // 0..24, crossing group boundaries, for example from 4 to 5.
                        if (Resources.currentPage == 2 && --Resources.levelScroll < 0) {
                            Resources.levelScroll = 0;
                        }
                    }
                    else if (consumeAction(9) && Resources.currentPage == 2 && ++Resources.levelScroll >= 25) {
                        Resources.levelScroll = 24;
                    }
                    // Actions 7 and 10 both activate the item at menuSelection. Otherwise action
                    // 11, or a tap on the right soft key flagged on the last pass, goes back.
                    if (consumeAction(7) || consumeAction(10)) {
                        this.onMenuSelect();
                    }
                    else if (consumeAction(11) || this.isRightKeyTouched()) {
                        int n = Resources.backPage[Resources.currentPage];
                        // Back is blocked on the language page until a language exists, so the
                        // first run cannot leave it without choosing one.
                        if (Resources.currentPage == 17 && !this.languageSet) {
                            n = -1;
                        }
                        System.out.println("back link is " + n + " current page is " + Resources.currentPage);
                        if (n != -1) {
                            this.goToPage(n);
                        }
                    }
                }
                // The drag for this frame is last position minus current position. For example,
                // moving a finger from y=200 to y=190 gives a dragDeltaY of 10, which scrolls the
                // text 10 pixels further.
                this.dragDeltaX = this.lastPointerX - this.pointerX;
                this.lastPointerX = this.pointerX;
                if (this.dragDeltaX != 0) {
                    System.out.println("draggedx: " + this.dragDeltaX);
                }
                this.dragDeltaY = this.lastPointerY - this.pointerY;
                this.lastPointerY = this.pointerY;
                // The release stored by pointerReleased becomes this frame's tap. Everything below
                // that tests taps reads touchX/touchY.
                this.touchX = this.releasedX;
                this.touchY = this.releasedY;
                final int dragDeltaY = this.dragDeltaY;
                if (Resources.scrollMax > GameCanvas.screenHeight) {
                    if ((Resources.scrollOffset += dragDeltaY) < 0) {
                        Resources.scrollOffset = 0;
                    }
                    else if (Resources.scrollOffset > Resources.scrollMax - GameCanvas.screenHeight) {
                        Resources.scrollOffset = Resources.scrollMax - GameCanvas.screenHeight;
                    }
                }
                // Soft key rectangles come from the last paint. When drawSoftKeys has set the left
                // rectangle to the whole screen, any tap counts as the left soft key and is
                // consumed here, before the menu hit tests.
                this.leftSoftKeyTouched = false;
                this.rightSoftKeyTouched = false;
                boolean b;
                boolean b2;
                // Page 19 uses a strip 25 pixels high along the bottom edge instead of the drawn
                // rectangles, with the left strip moved 20 pixels further left.
                if (Resources.currentPage == 19) {
                    b = this.touchInRect(this.leftKeyX - 20, GameCanvas.screenHeight - 25, this.leftKeyX + this.leftKeyW - 20, GameCanvas.screenHeight, 1);
                    b2 = this.touchInRect(this.rightKeyX, GameCanvas.screenHeight - 25, this.rightKeyX + this.rightKeyW, GameCanvas.screenHeight, 1);
                }
                else {
                    b = this.touchInRect(this.leftKeyX, this.leftKeyY, this.leftKeyX + this.leftKeyW, this.leftKeyY + this.leftKeyH, 1);
                    b2 = this.touchInRect(this.rightKeyX, this.rightKeyY, this.rightKeyX + this.rightKeyW, this.rightKeyY + this.rightKeyH, 1);
                }
                // On page 19, the left key opens the GMG-URL address and is then handled as the
                // raw key -6 through keyPressed, so the same page-19 rules apply as for a real key
                // press.
                if (b) {
                    if (Resources.currentPage == 19) {
                        openUrl(this.gmgUrl);
                    }
                    this.clearTouch();
                    this.leftSoftKeyTouched = true;
                    if (Resources.currentPage == 19) {
                        this.keyPressed(-6);
                    }
                }
                else if (b2) {
                    this.clearTouch();
                    this.rightSoftKeyTouched = true;
                    if (Resources.currentPage == 19) {
                        this.keyPressed(-7);
                    }
                }
                // In mode 5 any tap sets exitRequested. In mode 1 a tap on an item selects it and
                // activates it at once, and on page 2 the same tap is also checked against the
                // level arrows and buttons.
                if (this.mode == 5) {
                    if (this.hasTouch()) {
                        this.exitRequested = true;
                    }
                }
                else if (this.mode == 1) {
                    final int hitTestItem;
                    if ((hitTestItem = this.hitTestItem(this.touchX, this.touchY)) != -1) {
                        Resources.menuSelection = hitTestItem;
                        this.onMenuSelect();
                    }
                    if (Resources.currentPage == 2) {
                        this.handleLevelTouch(this.touchX, this.touchY);
                    }
                }
                // Highlight and action are separate: the held pointer only chooses the drawn
                // highlight, and the item is activated on release.
                this.selectedIndex = this.hitTestItemChecked(this.highlightX, this.highlightY);
                // When a pending resize has ended in portrait, the music is restarted if it was
                // on.
                if (this.resizePending && !this.landscape) {
                    this.resizePending = false;
                    if (Resources.musicPlaying) {
                        this.soundManager.playSound(1, 1000, this.soundDelay);
                    }
                }
                // While in landscape in menu or game mode, everything below is skipped and paint
                // shows only the rotate message, so the game is frozen until portrait returns.
                if (!this.landscape || this.mode != 1 && this.mode != 0) {
                    final long freeMemory;
                    if ((freeMemory = Runtime.getRuntime().freeMemory()) > Resources.lastFreeMemory) {
                        Resources.maxFreeMemory = freeMemory;
                    }
                    Resources.lastFreeMemory = freeMemory;
                    // Start-up: reads the application properties, then moves to set-up. With
                    // GMG-Location set to "boot", startPageActive is cleared.
                    if (this.mode == 4) {
                        this.loadAppProperties();
                        this.setMode(6);
                        final String appProperty;
                        if ((appProperty = Resources.midlet.getAppProperty("GMG-Location")) != null && appProperty.toLowerCase().equals("boot")) {
                            this.startPageActive = false;
                        }
                        this.repaintNow();
                    }
                    else {
                        // Set-up: loads the save and the text table, creates the text renderer,
                        // then starts the intro with both elapsedTime and splashStartTime at 0.
                        if (this.mode == 6) {
                            this.sizeChanged(this.getWidth(), this.getHeight());
                            // The paint of mode 6 that reads them never comes when the canvas is
                            // not shown yet, so the ad settings are read here too.
                            HHMidlet.loadAppProperties();
                            this.initGameData();
                            this.overlay.setFont(0);
                            Resources.menuSelection = 0;
                            this.setMode(3);
                            Resources.elapsedTime = 0L;
                            this.splashStartTime = Resources.elapsedTime;
                            System.out.println("m_splashTime set to: " + this.splashStartTime);
                        }
                        else if (this.mode == 3) {
                            // The intro runs for 3000 ms of elapsedTime. The pending taps and key
                            // actions are then cleared so that they do not carry into the menus.
                            if (Resources.elapsedTime - this.splashStartTime > 3000L) {
                                this.clearTouch();
                                clearKeys();
                                this.setMode(5);
                            }
                        }
                        else if (this.mode == 5) {
                            clearKeys();
                            this.clearTouch();
                            this.setMode(1);
                            if (this.introPending && !this.languageSet) {
                                this.goToPage(17);
                            }
                            else if (HHMidlet.location == 0 && HHMidlet.mode != 0) {
                                this.goToPage(19);
                            }
                            else {
                                this.goToPage(13);
                            }
                        }
                        else if (this.mode == 7) {
                            if (this.hasTouch()) {
                                this.exitRequested = true;
                            }
                            if (this.exitRequested || Resources.elapsedTime > this.splashDeadline) {
                                clearKeys();
                                this.clearTouch();
                                this.setMode(1);
                                this.goToPage(0);
                            }
                        }
                        else if (this.mode == 0) {
                            if (!Resources.loadingDone) {
                                if (Resources.loadStep == 0) {
                                    this.clearMenuImages();
                                    ++Resources.loadStep;
                                }
                                if (Resources.loadStep == 999) {
                                    Resources.loadingDone = true;
                                    this.loadingMonitorImage = null;
                                    this.loadingPulseImage = null;
                                }
                                else {
                                    // A step that throws is logged and loadStep is not advanced,
                                    // so the same step is tried again on the next frame.
                                    try {
                                        Resources.errorLog = "";
                                        this.loadNextStep();
                                        if (Resources.loadStep != 999) {
                                            ++Resources.loadStep;
                                        }
                                    }
                                    catch (Exception ex) {
                                        Resources.errorLog = String.valueOf(Resources.errorLog) + ":" + ex;
                                        System.out.println("error in loadingProgress: " + Resources.loadStep + " : " + ex);
                                    }
                                }
                                System.out.println("loadingProgress: " + Resources.loadStep);
                            }
                            else {
                                try {
                                    // updateDuration receives how much gameTime changed while
                                    // updateGame ran.
                                    final int n2 = (int)Resources.gameTime;
                                    this.gameWorld.updateGame();
                                    this.gameWorld.updateDuration = (int)Resources.gameTime - n2;
                                }
                                catch (Throwable t) {
                                    System.out.println("exception in main loop: " + t);
                                }
                                // Milliseconds since the last update. A gap over 2000 ms once play
                                // time has started, or a hidden canvas, pauses the game. Otherwise
                                // the gap is capped at 200 ms, so a 350 ms stall adds only 200 ms
                                // of play time.
                                long n3 = System.currentTimeMillis() - Resources.lastFrameTime;
                                if (this.mode == 1 && n3 > 4000L) {
                                    this.pauseGame();
                                }
                                else if (n3 > 2000L && Resources.gameTime > 0L || !this.isShown()) {
                                    this.pauseGame();
                                }
                                else {
                                    if (n3 > 200L) {
                                        n3 = 200L;
                                    }
                                    if (Resources.timersActive) {
                                        Resources.gameTime += n3;
                                    }
                                }
                                Resources.lastFrameTime = System.currentTimeMillis();
                            }
                        }
                        // Set by setPendingFlag. The world is dropped and mode returns to 1
                        // directly. The page chosen is 1 if tutorialMode is set, 0 if the last
                        // level is done or a return was requested, and level select (page 2)
                        // otherwise.
                        if (Resources.pageChangeRequested) {
                            boolean pendingFlag = false;
                            boolean b3 = false;
                            if (this.tutorialMode) {
                                b3 = true;
                            }
                            if (this.gameWorld != null && this.gameWorld.gameCompleted) {
                                pendingFlag = true;
                            }
                            if (this.pendingFlag) {
                                pendingFlag = true;
                                this.pendingFlag = false;
                            }
                            // The world is released, and the garbage collector is asked to run,
                            // before the menu images are loaded again.
                            this.gameWorld = null;
                            System.gc();
                            this.loadArrowAndPauseImages();
                            Resources.pageChangeRequested = false;
                            Resources.loadingDone = false;
                            // Restarts the menu music: the flag is cleared first because
                            // startMusic does nothing while it is set.
                            if (Resources.musicPlaying) {
                                Resources.musicPlaying = false;
                                this.startMusic();
                            }
                            this.mode = 1;
                            if (b3) {
                                this.goToPage(1);
                            }
                            else if (pendingFlag) {
                                this.goToPage(0);
                            }
                            else {
                                this.goToPage(2);
                            }
                        }
                    }
                }
                this.repaintNow();
                final long n4 = currentTimeMillis;
                try {
                    // keep the loop at roughly 50 ms per frame
                    final long n5 = 50L - (System.currentTimeMillis() - n4);
                    if (n5 > 0L) {
                        Thread.sleep(n5);
                    }
                    // Frames of one second or more are left out of the frame-time totals, and only
                    // frames under 500 ms advance elapsedTime, so a long stall does not jump the
                    // intro or splash timers.
                    if ((this.frameDelta = System.currentTimeMillis() - n4) < 1000L) {
                        this.frameTimeSum += this.frameDelta;
                        ++this.frameSamples;
                    }
                    if (Resources.timersActive && !this.landscape && this.frameDelta < 500L) {
                        Resources.elapsedTime += this.frameDelta;
                    }
                }
                catch (Exception ex2) {
                    System.out.println("exception enforcing frame rate: " + ex2);
                }
                final int n6;
                // The fps figure is in tenths of a frame per second, updated every 6 frames. For
                // example, 6 frames in 300 ms give 6 * 10000 / 300 = 200, that is 20.0 fps.
                if ((n6 = ++this.frameCount - this.lastFrameCountMark) > 5) {
                    Resources.fps = (int)(n6 * 10000 / (System.currentTimeMillis() - this.lastCountTime));
                    this.lastCountTime = System.currentTimeMillis();
                    this.lastFrameCountMark = this.frameCount;
                }
            }
            catch (Throwable t2) {
                System.out.println("exception in run: " + t2);
            }
        }
    }
    
    /**
     * Sets the mode with its side effects: mode 7 starts the five-second splash deadline, and mode
     * 1 releases the splash image.
     */
    private void setMode(final int mode) {
        this.mode = mode;
        if (mode == 7) {
            this.splashDeadline = Resources.elapsedTime + 5000L;
            return;
        }
        if (mode == 1) {
            Resources.splashImage = null;
        }
    }
    
    /**
     * Draws one intro frame and then advances the animation. Each call adds 40 ms of animation
     * time, so the animation's speed follows the paint rate rather than the clock. Every step
     * measures time from animStart, which advanceAnim sets.
     */
    private void drawIntro(final Graphics graphics) {
        // This branch is taken only while elapsedTime is behind splashStartTime, and then only the
        // other logo is drawn centred.
        if (Resources.elapsedTime - this.splashStartTime < 0L) {
            if (Resources.moreGamesLogo == null) {
                Resources.moreGamesLogo = loadImage("/getmoregames.png");
            }
            clearScreen(graphics);
            if (Resources.moreGamesLogo != null) {
                graphics.drawImage(Resources.moreGamesLogo, (GameCanvas.screenWidth - Resources.moreGamesLogo.getWidth()) / 2, (GameCanvas.screenHeight - Resources.moreGamesLogo.getHeight()) / 2, 20);
            }
        }
        else {
            if (Resources.zedLogo == null) {
                Resources.zedLogo = loadImage("/zed_logo.png");
            }
            this.currentImage = Resources.zedLogo;
            clearScreen(graphics);
            // frameReady stays true from the end of the drawing until the next call, and the step
            // logic below acts only when it is true.
            this.frameReady = false;
            graphics.setColor(0);
            // The animation assumes a fixed 240 by 400 area, whatever the screen size.
            graphics.fillRect(0, 0, 240, 400);
            switch (Resources.animStep) {
                // Ring step: the logo, then the first ring, with its glow for the first 150 ms.
                // After 150 ms the second ring follows, 10 brightness units lighter, with its glow
                // for a further 100 ms.
                case 3: {
                    graphics.drawImage(this.currentImage, Resources.imageX, Resources.imageY, 20);
                    this.drawAnimCircle(graphics, 0, this.animTime, 0);
                    if (this.animTime - Resources.animStart < 150L) {
                        graphics.drawRGB(Resources.circleBuffers[0], 0, 70, Resources.imageX + Resources.circleCenterX - 35, Resources.imageY + Resources.circleCenterY - 35, 70, 70, true);
                    }
                    if (this.animTime - Resources.animStart > 150L) {
                        this.drawAnimCircle(graphics, 1, this.animTime - 150L, -10);
                        if (this.animTime - 150L - Resources.animStart < 100L) {
                            graphics.drawRGB(Resources.circleBuffers[1], 0, 70, Resources.imageX + Resources.circleCenterX - 35, Resources.imageY + Resources.circleCenterY - 35, 70, 70, true);
                        }
                        break;
                    }
                    break;
                }
                // Fade steps draw the logo and then the ARGB overlay on top. drawRGB with
                // processAlpha true blends it, so the overlay's alpha sets how much of the logo
                // shows.
                case 1:
                case 5: {
                    graphics.drawImage(this.currentImage, Resources.imageX, Resources.imageY, 20);
                    graphics.drawRGB(Resources.pixelBuffer, 0, Resources.imageWidth, Resources.imageX, Resources.imageY, Resources.imageWidth, Resources.imageHeight, true);
                    break;
                }
                case 2:
                case 4: {
                    graphics.drawImage(this.currentImage, Resources.imageX, Resources.imageY, 20);
                    break;
                }
            }
            this.frameReady = true;
            this.animTime += 40;
            switch (Resources.animStep) {
                // Step 0 runs once: it sizes the overlay to the logo and fills it with the
                // background colour, allocates two 70 * 70 = 4900-pixel glow buffers, and starts
                // both rings at size 4.
                case 0: {
                    Resources.imageHeight = this.currentImage.getHeight();
                    // Centres the logo in the 240 by 400 area. With imageWidth 200 and a logo 100
                    // pixels high, it sits at (20, 150).
                    Resources.imageX = 120 - (Resources.imageWidth >> 1);
                    Resources.imageY = 200 - (Resources.imageHeight >> 1);
                    Resources.pixelBuffer = new int[Resources.imageHeight * Resources.imageWidth];
                    fillFromColor(Resources.introBackColor);
                    Resources.circleBuffers[0] = new int[4900];
                    Resources.circleBuffers[1] = new int[4900];
                    this.ringDiameters[0] = 4;
                    this.ringDiameters[1] = 4;
                    this.advanceAnim(1);
                    break;
                }
                case 1: {
                    // Fade in over 1000 ms: the overlay's alpha falls from 255 to 0. At 500 ms, n2
                    // is 127 and the overlay alpha is 128, so the logo is about half visible.
                    if (this.frameReady && this.animTime - Resources.animStart < 1000L) {
                        int n2;
                        if ((n2 = (int)(255L * (this.animTime - Resources.animStart) / 1000L)) > 255) {
                            n2 = 255;
                        }
                        fillFromColor(255 - n2 << 24 | (Resources.introBackColor & 0xFFFFFF));
                        break;
                    }
                    if (this.frameReady && this.animTime - Resources.animStart > 1000L) {
                        this.advanceAnim(1);
                        break;
                    }
                    break;
                }
                // Ring step: the first ring grows during the first 400 ms and the step ends once
                // 550 ms have passed.
                case 3: {
                    if (this.frameReady && this.animTime - Resources.animStart < 550L) {
                        if (this.frameReady && this.animTime - Resources.animStart < 400L) {
                            // The first ring grows from 4 to 234 pixels over 400 ms. At 200 ms it
                            // measures 4 + 230 * 200 / 400 = 119.
                            this.ringDiameters[0] = 4 + (int)(230L * (this.animTime - Resources.animStart) / 400L);
                            if (this.animTime - Resources.animStart > 150L) {
                                // After 150 ms its second ring grows from 4, reaching 244 at 400
                                // ms. Before that, the glow buffer is rebuilt every frame.
                                this.secondRingDiameters[0] = 4 + (int)(240L * (this.animTime - Resources.animStart - 150L) / 250L);
                            }
                            else {
                                buildCircle(0, this.animTime);
                            }
                        }
                        // The second pair runs 150 ms behind the first pair, and its glow is
                        // rebuilt until 300 ms into the step.
                        if (this.frameReady && this.animTime - Resources.animStart > 150L) {
                            this.ringDiameters[1] = 4 + (int)(230L * (this.animTime - Resources.animStart - 150L) / 400L);
                            if (this.animTime - 150L - Resources.animStart > 150L) {
                                this.secondRingDiameters[1] = 4 + (int)(240L * (this.animTime - Resources.animStart - 150L - 150L) / 250L);
                                break;
                            }
                            buildCircle(1, this.animTime - 150L);
                            break;
                        }
                        break;
                    }
                    else {
                        // Leaves the ring step once 550 ms have passed.
                        if (this.frameReady && this.animTime - Resources.animStart > 400L) {
                            this.advanceAnim(1);
                            break;
                        }
                        break;
                    }
                }
                // Step 2 holds the plain logo for 100 ms.
                case 2: {
                    if (this.frameReady && this.animTime - Resources.animStart > 100L) {
                        this.advanceAnim(1);
                        break;
                    }
                    break;
                }
                // Fade out over 100 ms: the overlay's alpha rises from 0 to 255. At 50 ms it is
                // 127.
                case 5: {
                    if (this.frameReady && this.animTime - Resources.animStart < 100L) {
                        int n3;
                        if ((n3 = (int)(255L * (this.animTime - Resources.animStart) / 100L)) > 255) {
                            n3 = 255;
                        }
                        fillFromColor(n3 << 24 | (Resources.introBackColor & 0xFFFFFF));
                        break;
                    }
                    if (this.frameReady && this.animTime - Resources.animStart > 100L) {
                        this.advanceAnim(1);
                        break;
                    }
                    break;
                }
                // Step 4 holds the plain logo for 1000 ms.
                case 4: {
                    if (this.frameReady && this.animTime - Resources.animStart > 1000L) {
                        this.advanceAnim(1);
                        break;
                    }
                    break;
                }
                // Step 6 moves on to 7, which neither switch handles, so later frames show only
                // the black fill until mode 3 ends.
                case 6: {
                    this.advanceAnim(1);
                    break;
                }
            }
        }
    }
    
    /**
     * Draws page 19's slideshow and applies any paging key stored in lastKey, then resets lastKey
     * to -99 so one press turns one page. Pages are kept in 0..3.
     */
    private void drawSlideshow(final Graphics graphics) {
        System.out.println("paint1");
        this.drawBackground(graphics);
        if (Resources.lastKey == -3 || Resources.lastKey == Resources.keyCodeLeft) {
            if (Resources.slideIndex > 0) {
                --Resources.slideIndex;
            }
            Resources.lastKey = -99;
        }
        if (Resources.lastKey == -4 || Resources.lastKey == Resources.keyCodeRight) {
            if (Resources.slideIndex < 3) {
                ++Resources.slideIndex;
            }
            Resources.lastKey = -99;
        }
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Only the visible page stays loaded: entry i is loaded from /img(i+1).png when it is
        // shown, and every other entry is set to null.
        for (int i = 0; i < 4; ++i) {
            if (i == Resources.slideIndex) {
                if (GameCanvas.images[i] == null) {
                    GameCanvas.images[i] = loadImage("/img" + (Resources.slideIndex + 1) + ".png");
                }
            }
            else {
                GameCanvas.images[i] = null;
            }
        }
        if (GameCanvas.images[Resources.slideIndex] != null) {
            graphics.drawImage(GameCanvas.images[Resources.slideIndex], 0, 20, 0);
        }
        this.drawHud(graphics);
        // Arrows are drawn only where paging is possible: a left arrow when a page before exists,
        // a right arrow when one after exists.
        if (Resources.slideIndex > 0) {
            drawChevron(graphics, 10, 90, (byte)1, 10);
        }
        if (Resources.slideIndex < 3) {
            drawChevron(graphics, 230, 90, (byte)0, 10);
        }
        this.drawHud(graphics);
    }
    
    // Draws a filled triangle from shrinking vertical lines; size and top are fixed.
    private static void drawChevron(final Graphics graphics, final int n, final int n2, final byte b, final int n3) {
        int n4 = 19;
        int n5 = 1;
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, 240, 320);
        if (b == 1) {
            n5 = -1;
        }
        int n6 = 80;
        int n7 = n;
        while (n4 > 0) {
            graphics.drawLine(n7, n6, n7, n6 + n4 - 1);
            n4 -= 2;
            ++n6;
            n7 += n5;
        }
    }
    
    /**
     * Draws ring n, and its second ring once that has a size, in the intro colour darkened as time
     * passes. n3 shifts the brightness of ring 1. The arc's bounding box is the value plus 2
     * pixels, centred on the ring centre.
     */
    private void drawAnimCircle(final Graphics graphics, final int n, final long n2, final int n3) {
        // Darkening grows with time: at 200 ms it is 320 * 200 / 400 + 10 = 170 units below the
        // base colour for ring 0.
        final int n4 = (int)(320L * (n2 - Resources.animStart) / 400L) + 10 + n3;
        graphics.setColor(adjustBrightness(Resources.introRingColor, -n4));
        for (int i = 0; i <= 0; ++i) {
            graphics.drawArc(Resources.imageX + Resources.circleCenterX - (this.ringDiameters[n] >> 1) - 1, Resources.imageY + Resources.circleCenterY - (this.ringDiameters[n] >> 1) - 1, this.ringDiameters[n] + 2, this.ringDiameters[n] + 2, 0, 360);
        }
        if (this.secondRingDiameters[n] > 0) {
            // The second ring starts darker by 50 units and darkens faster, by 350 units per 200
            // ms after the first 150 ms.
            final int n6 = (int)(350L * (n2 - Resources.animStart - 150L) / 200L) + 50 + n3;
            graphics.setColor(adjustBrightness(Resources.introRingColor, -n6));
            for (int j = 0; j <= 0; ++j) {
                graphics.drawArc(Resources.imageX + Resources.circleCenterX - (this.secondRingDiameters[n] >> 1) - 1, Resources.imageY + Resources.circleCenterY - (this.secondRingDiameters[n] >> 1) - 1, this.secondRingDiameters[n] + 2, this.secondRingDiameters[n] + 2, 0, 360);
            }
        }
    }
    
    // Adds n2 to each RGB channel (clamped to 0..255); alpha is kept.
    private static int adjustBrightness(final int n, final int n2) {
        // Example: 0xFF102030 with +20 gives 0xFF243444, and 0xFF0A0A0A with -20 clamps every
        // channel to give 0xFF000000.
        int n3 = (n & 0xFF) + n2;
        int n4 = ((n & 0xFF00) >> 8) + n2;
        int n5 = ((n & 0xFF0000) >> 16) + n2;
        // The shift keeps the sign, so for an opaque colour this is -1. The final & 0xFF restores
        // the alpha byte intact.
        final int n6 = (n & 0xFF000000) >> 24;
        if (n3 > 255) {
            n3 = 255;
        }
        if (n3 < 0) {
            n3 = 0;
        }
        if (n4 > 255) {
            n4 = 255;
        }
        if (n4 < 0) {
            n4 = 0;
        }
        if (n5 > 255) {
            n5 = 255;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        return (n6 & 0xFF) << 24 | (n5 & 0xFF) << 16 | (n4 & 0xFF) << 8 | (n3 & 0xFF);
    }
    
    /**
     * The argument is ignored, and each call moves exactly one step. Resetting animStart makes
     * every step measure its own time from 0.
     */
    private void advanceAnim(final int n) {
        Resources.animStart = this.animTime;
        ++Resources.animStep;
    }
    
    // Renders a radial glow into the 70x70 buffer of circle n.
    private static void buildCircle(final int n, final long n2) {
        // Both the brightness and the radius grow with time. At 75 ms, n3 is 75 and the radius is
        // 17, so the centre alpha is (255 + 125) / 2 = 190. A pixel with d² = 280 gets (255 - 247
        // + 125) / 2 = 66. At 0 ms the radius is 0 and no pixel is written, so there is no
        // division by zero.
        int n3 = (int)(150L * (n2 - Resources.animStart) / 150L);
        final int radius = (int)(35L * (n2 - Resources.animStart) / 150L);
        if (n3 > 255) {
            n3 = 255;
        }
        final int adjustBrightness = adjustBrightness(Resources.splashColor, n3);
        final int n4 = 200 - n3;
        for (int n5 = 0; n5 < 70; ++n5) {
            for (int i = 0; i < 70; ++i) {
                final int n7 = (i - 35) * (i - 35) + (n5 - 35) * (n5 - 35);
                // Only pixels inside the radius are written. The rest keep their previous value,
                // which is 0 (fully transparent) until a larger radius reaches them.
                if (n7 < radius * radius) {
                    int alpha;
                    if ((alpha = (255 - n7 * 255 / (radius * radius) + n4) / 2) > 255) {
                        alpha = 255;
                    }
                    Resources.circleBuffers[n][n5 * 70 + i] = (alpha << 24 | (adjustBrightness & 0xFFFFFF));
                }
            }
        }
    }
    
    /**
     * Fills the first row and then copies it to every other row with arraycopy. imageWidth,
     * imageHeight and pixelBuffer must already be set, which happens in animation step 0.
     */
    private static void fillFromColor(final int n) {
        for (int i = 0; i < Resources.imageWidth; ++i) {
            Resources.pixelBuffer[i] = n;
        }
        for (int j = 1; j < Resources.imageHeight; ++j) {
            System.arraycopy(Resources.pixelBuffer, 0, Resources.pixelBuffer, j * Resources.imageWidth, Resources.imageWidth);
        }
    }
    
    /**
     * The item bounds are cleared first, so only a list drawn in this frame can be tapped. In
     * landscape, just two text lines are shown, at 40% of the height.
     */
    public final void paint(final Graphics graphics) {
        this.itemX = null;
        this.itemY = null;
        this.itemW = null;
        this.itemH = null;
        if (this.landscape) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 1000, 1000);
            graphics.setColor(255, 255, 255);
            final int n = (this.getHeight() << 2) / 10;
            graphics.drawString(this.getText(61), 10, n, 0);
            graphics.drawString(this.getText(62), 10, n + 20, 0);
            return;
        }
        try {
            // In mode 0 the world paints itself once it is selected. Until then a loading screen
            // is built from the two images, and the pulse is clipped to the monitor image.
            if (this.mode == 0) {
                if (this.gameWorld != null && this.gameWorld.running) {
                    this.gameWorld.paint(graphics);
                }
                else {
                    if (this.loadingMonitorImage == null) {
                        this.loadingMonitorImage = loadImage("/loading_monitor.png");
                    }
                    if (this.loadingPulseImage == null) {
                        this.loadingPulseImage = loadImage("/loading_pulse.png");
                    }
                    clearScreen(graphics);
                    final int n2 = (GameCanvas.screenHeight - this.loadingMonitorImage.getHeight()) / 2;
                    final int n3 = (GameCanvas.screenWidth - this.loadingMonitorImage.getWidth()) / 2;
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(this.loadingMonitorImage, n3, n2, 0);
                    graphics.setClip(n3, n2, this.loadingMonitorImage.getWidth(), this.loadingMonitorImage.getHeight());
                    // The pulse moves 4 pixels left per step. At loadStep 5 it is drawn at the
                    // monitor's left edge + 70 - 20.
                    graphics.drawImage(this.loadingPulseImage, n3 + 70 - (Resources.loadStep << 2), (GameCanvas.screenHeight - this.loadingPulseImage.getHeight()) / 2, 0);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(203, 194, 148);
                    graphics.fillRect(n3, n2 + this.loadingMonitorImage.getHeight(), this.loadingMonitorImage.getWidth(), 1000);
                    graphics.setColor(116, 94, 29);
                    graphics.fillRect(n3, 0, this.loadingMonitorImage.getWidth(), n2);
                    this.overlay.setFont(0);
                    this.overlay.drawCentered(graphics, this.getText(25), GameCanvas.screenHeight / 10, GameCanvas.screenWidth);
                }
            }
            else if (this.mode == 1) {
                if (Resources.currentPage != -1) {
                    // Pages 0, 4, 6, 7 and 13 draw the background a second time.
                    this.drawBackground(graphics);
                    switch (Resources.currentPage) {
                        case 0:
                        case 4:
                        case 6:
                        case 7:
                        case 13: {
                            this.drawBackground(graphics);
                            break;
                        }
                    }
                    if (Resources.currentPage == 10) {
                        final String appProperty;
                        // The about page substitutes the MIDlet-Version property into text 77. If
                        // the property is missing, nothing is drawn there.
                        if ((appProperty = Resources.midlet.getAppProperty("MIDlet-Version")) != null) {
                            Resources.versionText = appProperty.trim();
                            final String text2 = replacePlaceholder(this.getText(77), "<version>", Resources.versionText);
                            this.drawScrollingText(graphics, this.getText(8), text2, 0);
                        }
                    }
                    else if (Resources.currentPage == 8) {
                        this.drawScrollingText(graphics, this.getText(33), this.getText(13), 0);
                    }
                    else if (Resources.currentPage == 9) {
                        this.drawScrollingText(graphics, this.getText(36), this.getText(125), 0);
                    }
                    else if (Resources.currentPage == 0) {
                        // The main menu list starts at y=140 with no heading.
                        this.drawMenuList(graphics, Resources.currentMenuItems, Resources.menuSelection, 140, "");
                    }
                    else if (Resources.currentPage == 19) {
                        // Every combination of the HHMidlet fields shows text 127.
                        String text3 = "";
                        if (HHMidlet.appState == 1) {
                            text3 = this.getText(127);
                        }
                        if (HHMidlet.appState == 0) {
                            text3 = this.getText(127);
                        }
                        if (HHMidlet.type == 1) {
                            text3 = this.getText(127);
                        }
                        this.drawScrollingText(graphics, this.getText(35), text3, 0);
                    }
                    else if (Resources.currentPage == 2) {
                        graphics.setColor(29, 57, 193);
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        final int n4 = Resources.levelScroll % 5;
                        final int n5 = Resources.levelScroll / 5;
                        // Loads the current group's hospital image on demand and frees the entries
                        // before it.
                        for (int i = 0; i < this.hospitalImages.length; ++i) {
                            if (i != n5) {
                                this.hospitalImages[i] = null;
                            }
                            else {
                                if (this.hospitalImages[i] == null) {
                                    this.hospitalImages[i] = loadImage("/hospital" + i + ".png");
                                    break;
                                }
                                break;
                            }
                        }
                        this.overlay.setFont(2);
                        if (this.levelBottomImage == null) {
                            this.levelBottomImage = loadImage("/levelselect_bottom.png");
                        }
                        graphics.drawImage(this.levelBottomImage, 0, 24 + this.hospitalImages[n5].getHeight(), 0);
                        graphics.drawImage(this.hospitalImages[n5], (GameCanvas.screenWidth - this.hospitalImages[n5].getWidth()) / 2, 24, 0);
                        if (Resources.levelScroll > 0) {
                            graphics.drawImage(this.leftArrowImage, 24, 240, 0);
                        }
                        if (Resources.levelScroll < 24) {
                            graphics.drawImage(this.rightArrowImage, GameCanvas.screenWidth - 24 - this.rightArrowImage.getWidth(), 240, 0);
                        }
                        this.overlay.drawCentered(graphics, String.valueOf(this.getText(63)) + " " + (n5 + 1) + " - " + (n4 + 1), 243, GameCanvas.screenWidth);
                        for (int j = 0; j < 5; ++j) {
                            final int n6 = n5 * 5 + j;
                            final int n7 = Levels.levelButtonX[j];
                            Image image = null;
                            boolean b = false;
                            // A level above maxPage uses image 1 (locked). Otherwise status 0, 1,
                            // 2 and 3 map to images 0, 2, 3 and 4.
                            if (n6 > this.maxPage) {
                                b = true;
                            }
                            final int n8 = this.levelStatus[n6];
                            if (j == n4) {
                                if (b) {
                                    image = this.levelOnImages[1];
                                }
                                else if (n8 == 0) {
                                    image = this.levelOnImages[0];
                                }
                                else if (n8 == 1) {
                                    image = this.levelOnImages[2];
                                }
                                else if (n8 == 2) {
                                    image = this.levelOnImages[3];
                                }
                                else if (n8 == 3) {
                                    image = this.levelOnImages[4];
                                }
                            }
                            else if (b) {
                                image = this.levelOffImages[1];
                            }
                            else if (n8 == 0) {
                                image = this.levelOffImages[0];
                            }
                            else if (n8 == 1) {
                                image = this.levelOffImages[2];
                            }
                            else if (n8 == 2) {
                                image = this.levelOffImages[3];
                            }
                            else if (n8 == 3) {
                                image = this.levelOffImages[4];
                            }
                            if (image != null) {
                                graphics.drawImage(image, n7, 307, 0);
                            }
                            // The shop bar and the money are drawn inside the button loop, so they
                            // end up on top of the buttons.
                            drawCentered(graphics, this.shopBarImage, 0);
                            final String string = "$" + this.money;
                            this.overlay.setFont(3);
                            this.overlay.drawString(graphics, string, 176, 2);
                        }
                    }
                    else if (Resources.currentPage != -1) {
                        String text4 = "";
                        if (Resources.pageTextIds[Resources.currentPage] != -1) {
                            text4 = this.getText(Resources.pageTextIds[Resources.currentPage]);
                        }
                        else if (Resources.currentPage == 19) {
                            text4 = this.promptText;
                        }
                        this.drawMenuList(graphics, Resources.currentMenuItems, Resources.menuSelection, 0, text4);
                    }
                    this.drawHud(graphics);
                }
            }
            else if (this.mode == 3) {
                this.drawIntro(graphics);
            }
            else if (this.mode == 7) {
                Image splash = null;
                if (Resources.elapsedTime - this.splashStartTime > 3000L) {
                    if (Resources.splashImage == null) {
                        Resources.splashImage = loadImage("/splash.png");
                    }
                    splash = Resources.splashImage;
                    clearScreen(graphics);
                    if (splash != null) {
                        graphics.drawImage(splash, 0, 0, 20);
                    }
                    if (this.frameCounter / 10 % 2 == 0) {
                        final int n10 = GameCanvas.screenHeight / 8 * 7;
                        this.overlay.setFont(2);
                        this.overlay.drawWrapped(graphics, this.getText(118), 0, n10 - 2, GameCanvas.screenWidth - 2, GameCanvas.screenHeight, 2);
                    }
                }
            }
            // Mode 6 reads the screen size if it is still unknown and clears the screen.
            if (this.mode == 6) {
                if (GameCanvas.screenWidth == 0) {
                    this.readScreenSize();
                }
                graphics.setClip(0, 0, 1000, 1000);
                clearScreen(graphics);
                HHMidlet.loadAppProperties();
            }
            // Outside the page-19 slideshow, the four slideshow images are released on every
            // paint.
            if (Resources.currentPage != 19 || !HHMidlet.slideshow || HHMidlet.mode == 0) {
                for (int k = 0; k < 4; ++k) {
                    GameCanvas.images[k] = null;
                }
            }
            else {
                this.drawSlideshow(graphics);
            }
        }
        catch (Throwable t) {
            System.out.println("exception in Controller.paint: " + t);
            Resources.errorLog = "paint: " + t;
        }
        // Everything right of and below the logical screen is painted black, up to 500 pixels.
        graphics.setClip(0, 0, 500, 500);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(GameCanvas.screenWidth, 0, 500, 500);
        graphics.fillRect(0, GameCanvas.screenHeight, 500, 500);
    }
    
    /**
     * Stores the raw key code for drawSlideshow. On page 19, the select codes are ignored when
     * HHMidlet.type is 1. When the type is 0 they open an HHMidlet URL and may exit the
     * application, and -7 exits when HHMidlet.location is 2.
     */
    protected final void keyPressed(final int lastKey) {
        Resources.lastKey = lastKey;
        Resources.keyHeld[keyCodeToAction(lastKey)] = true;
        if (Resources.currentPage == 19 && HHMidlet.type == 1 && (lastKey == -6 || lastKey == -5 || lastKey == Resources.keyCodeFire)) {
            return;
        }
        if (Resources.currentPage == 19 && HHMidlet.type == 0 && (lastKey == -6 || lastKey == -5 || lastKey == Resources.keyCodeFire)) {
            // HHMidlet.mode 1 always opens urls[3], while mode 2 opens the URL for the slideshow
            // page shown.
            if (HHMidlet.mode == 1 && HHMidlet.type != 1) {
                HHMidlet.openUrl(HHMidlet.urls[3]);
            }
            else if (HHMidlet.mode == 2 && HHMidlet.type != 1) {
                HHMidlet.openUrl(HHMidlet.urls[Resources.slideIndex]);
            }
            if (HHMidlet.appState == 0 && HHMidlet.type != 1) {
                exitApp();
            }
        }
        if (Resources.currentPage == 19 && HHMidlet.location == 2 && lastKey == -7) {
            exitApp();
        }
    }
    
    protected final void keyRepeated(final int n) {
        // The key code is turned into an action index first, so all key codes mapped to one action
        // share one flag.
        final short index = keyCodeToAction(n);
        Resources.keyRepeated[index] = true;
    }
    
    protected final void keyReleased(final int n) {
        // A release marks the action as released and clears it as held.
        final short index = keyCodeToAction(n);
        Resources.keyReleased[index] = true;
        Resources.keyHeld[index] = false;
    }
    
    // Returns whether the action is held and consumes it.
    static boolean consumeAction(final int n) {
        boolean b;
        if (b = Resources.keyHeld[n]) {
            Resources.keyHeld[n] = false;
        }
        return b;
    }
    
    /**
     * Play time in milliseconds, cut to int.
     */
    protected static final int getGameTime() {
        return (int)Resources.gameTime;
    }
    
    public static final void setRunning(final boolean timersActive) {
        Resources.timersActive = timersActive;
    }
    
    // First line holds the line count, the following lines are returned.
    private static String[] readTextLines(final String s) {
        String[] array = null;
        int length = -1;
        int n = 0;
        final StringBuffer sb = new StringBuffer();
        try {
            final DataInputStream dataInputStream = new DataInputStream(GameCanvas.canvasClass.getResourceAsStream(s));
            while (n != length) {
                boolean lineDone = false;
                sb.setLength(0);
                while (!lineDone) {
                    // Bytes are widened one to one into chars, and carriage returns are dropped.
                    // Every line, the last included, must end with a newline. If the stream ends
                    // first, the error is logged and the array is returned with the lines not yet
                    // read left null.
                    final byte byte1 = dataInputStream.readByte();
                    switch (byte1) {
                        case 10: {
                            lineDone = true;
                            break;
                        }
                        case 13: {
                            break;
                        }
                        default: {
                            sb.append((char)(byte1 & 0xFF));
                            break;
                        }
                    }
                }
                if (length == -1) {
                    // The first line only sizes the array, and the outer loop stops after that
                    // many lines.
                    array = new String[length = Integer.parseInt(sb.toString().trim())];
                }
                else {
                    array[n++] = sb.toString();
                }
            }
            dataInputStream.close();
            System.gc();
            return array;
        }
        catch (Throwable t) {
            System.out.println("ERROR in readTextFile() : " + t);
        }
        return array;
    }
    
    /**
     * Order matters. The save is read first, because it may set the language. The cheat then
     * overrides the progress, English is loaded if no language came from the save, and the text
     * renderer is created with the screen size.
     */
    private void initGameData() {
        this.loadFromRms();
        if (this.cheatEnabled) {
            this.bankBalance = 100000;
            this.money = 100000;
            this.maxPage = 24;
            for (int i = 0; i < this.levelStatus.length; ++i) {
                this.levelStatus[i] = 1;
            }
        }
        if (Resources.languageIndex == -1) {
            this.loadTextTable("EN");
        }
        this.overlay = new TextRenderer();
        this.overlay.loadFonts(GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.loadArrowAndPauseImages();
    }
    
    /**
     * Reads record 1 in the same field order that saveToRms writes and returns true on success. If
     * the store does not exist, it is opened without creation and fails. Any error is logged and
     * returns false, leaving the defaults and possibly part of the record applied.
     */
    private boolean loadFromRms() {
        System.out.println("**** attempting load from RMS");
        try {
            if (Resources.recordStore == null) {
                Resources.recordStore = RecordStore.openRecordStore("hollywoodhospital3", false);
            }
            if (Resources.recordStore != null) {
                final byte[] record = Resources.recordStore.getRecord(1);
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
                System.out.println("loading rms data");
                // Record layout: version, maxPage, 25 pairs of (score, status), bank balance,
                // money, tutorial flag, saveSlotCount UTF names, six unlock flags, languageSet and
                // languageIndex.
                this.saveVersion = dataInputStream.readInt();
                this.maxPage = dataInputStream.readInt();
                for (int i = 0; i < 25; ++i) {
                    this.levelScores[i] = dataInputStream.readInt();
                    this.levelStatus[i] = dataInputStream.readInt();
                }
                this.bankBalance = dataInputStream.readInt();
                this.money = dataInputStream.readInt();
                this.tutorialSeen = dataInputStream.readBoolean();
                for (int j = 0; j < Resources.saveSlotCount; ++j) {
                    this.saveNames[j] = dataInputStream.readUTF();
                }
                for (int k = 0; k < 6; ++k) {
                    this.unlocked[k] = dataInputStream.readBoolean();
                }
                this.languageSet = dataInputStream.readBoolean();
                Resources.languageIndex = dataInputStream.readInt();
                // Loads the saved language's text table at once, so initGameData does not fall
                // back to English.
                this.setLanguage(Resources.languageIndex);
                dataInputStream.close();
                Resources.recordStore.closeRecordStore();
                Resources.recordStore = null;
                System.gc();
                System.out.println("rms data loaded!");
                System.out.println("lanuage loaded was " + Resources.languageIndex);
                return true;
            }
            System.out.println("no rms found to read");
        }
        catch (Exception ex) {
            System.out.println("ERROR in readRS() : " + ex);
        }
        return false;
    }
    
    /**
     * Writes the whole state as a single record. An empty store gets it through addRecord, which
     * creates record id 1; later saves overwrite record 1 in place. Errors are logged, and the
     * store field is always reset to null.
     */
    protected final void saveToRms() {
        System.out.println("Saving user data to RMS");
        try {
            if (Resources.recordStore == null) {
                Resources.recordStore = RecordStore.openRecordStore("hollywoodhospital3", true);
            }
            if (Resources.recordStore != null) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                System.out.println("performing save on data");
                dataOutputStream.writeInt(this.saveVersion);
                dataOutputStream.writeInt(this.maxPage);
                for (int i = 0; i < 25; ++i) {
                    dataOutputStream.writeInt(this.levelScores[i]);
                    dataOutputStream.writeInt(this.levelStatus[i]);
                }
                dataOutputStream.writeInt(this.bankBalance);
                dataOutputStream.writeInt(this.money);
                dataOutputStream.writeBoolean(this.tutorialSeen);
                for (int j = 0; j < Resources.saveSlotCount; ++j) {
                    dataOutputStream.writeUTF(this.saveNames[j]);
                }
                for (int k = 0; k < 6; ++k) {
                    dataOutputStream.writeBoolean(this.unlocked[k]);
                }
                dataOutputStream.writeBoolean(this.languageSet);
                dataOutputStream.writeInt(Resources.languageIndex);
                dataOutputStream.flush();
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                if (Resources.recordStore.getNumRecords() == 0) {
                    Resources.recordStore.addRecord(byteArray, 0, byteArray.length);
                }
                else {
                    Resources.recordStore.setRecord(1, byteArray, 0, byteArray.length);
                }
            }
            Resources.recordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("ERROR in writeRS() : " + ex.getMessage());
        }
        Resources.recordStore = null;
    }
    
    /**
     * Reloads the scroll arrows and the pause image, which drawScrollingText and drawSoftKeys
     * draw.
     */
    private void loadArrowAndPauseImages() {
        this.arrowUpImage = loadImage("/arrow_up.png");
        this.arrowDownImage = loadImage("/arrow_down.png");
        this.pauseImage = loadImage("/pause.png");
    }
    
    /**
     * Frees menu and intro images before the level loads. System.gc() asks for a collection so the
     * level has room.
     */
    private void clearMenuImages() {
        System.out.println("CLEARING MENU IMAGES");
        Resources.zedLogo = null;
        this.menuBgImage = null;
        Resources.moreGamesLogo = null;
        this.levelBottomImage = null;
        if (GameCanvas.images != null) {
            for (int n = 0; n < GameCanvas.images.length; ++n) {
                GameCanvas.images[n] = null;
            }
        }
        System.gc();
    }
    
    // Maps a raw key code to its action, only when that action is 1 or 2.
    private static short keyCodeToAction(final int n) {
        // Scans the pairs in file order and stops at the first pair whose code matches and whose
        // action is 1 or 2.
        short action = 0;
        for (int i = 0; i < Resources.keyMap.length; i += 2) {
            if (n == Resources.keyMap[i] && ((action = Resources.keyMap[i + 1]) == 1 || action == 2)) {
                break;
            }
        }
        return action;
    }
    
    /**
     * Called when the canvas is hidden, so play and timers stop at once.
     */
    protected final void hideNotify() {
        this.pauseGame();
    }
    
    /**
     * Stops sound and resets the world's state during play. Both timers are frozen by clearing
     * timersActive. The short sleep gives the sound a moment to stop.
     */
    private void pauseGame() {
        if (this.mode == 0) {
            if (this.gameWorld != null) {
                SoundPlayer.stopSound();
                this.gameWorld.pauseGame();
            }
        }
        else {
            SoundPlayer.stopSound();
        }
        Resources.timersActive = false;
        try {
            Thread.sleep(100L);
        }
        catch (Exception ex) {}
    }
    
    /**
     * On return, menu music is restarted, the intro timer resumes, and the splash sound plays. The
     * next loop pass is skipped and held actions are cleared, so input from before the
     * interruption is not acted on.
     */
    protected final void showNotify() {
        if (this.mode != 0) {
            if (this.mode == 1) {
                if (Resources.musicPlaying && !this.landscape) {
                    SoundPlayer.stopSound();
                    this.soundManager.playSound(1, 1000, this.soundDelay);
                }
            }
            else if (this.mode == 3) {
                Resources.timersActive = true;
            }
            else if (this.mode == 7) {
                this.soundManager.playSound(1, 1000, this.soundDelay);
            }
        }
        this.skipFrame = true;
        for (int i = 0; i < Resources.keyHeld.length; ++i) {
            Resources.keyHeld[i] = false;
        }
        try {
            Thread.sleep(150L);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns null when the resource is missing or cannot be decoded. Callers that draw the result
     * without a check rely on the image existing.
     */
    public static final Image loadImage(String string) {
        Image image = null;
        try {
            image = Image.createImage(string);
            System.out.println("loaded image " + string);
        }
        catch (Throwable t) {
            System.out.println("*** exception loading image " + string);
        }
        return image;
    }
    
    /**
     * Result is in 0..n-1 for positive n. For example, n=5 gives 0 to 4. n=0 returns 0 rather than
     * dividing by zero.
     */
    public static int randomInt(final int n) {
        if (n == 0) {
            return 0;
        }
        return Math.abs(Resources.random.nextInt() % n);
    }
    
    /**
     * Replaces only the first occurrence. The placeholder must be present: if it is not, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    static String replacePlaceholder(final String s, final String s2, final String s3) {
        final int index = s.indexOf(s2);
        final int length = s2.length();
        final String s4 = new StringBuffer(String.valueOf(s.substring(0, index))).append(s3).append(s.substring(index + length)).toString();
        return s4;
    }
    
    /**
     * Chooses the soft key labels for the current page: s for the left key and s2 for the right
     * key. drawSoftKeys picks button images and touch rectangles by comparing these strings with
     * table texts, so the right key defaults to text 1 (back).
     */
    private void drawHud(final Graphics graphics) {
        String s = "";
        this.overlay.setFont(0);
        String s2 = this.getText(1);
        if (Resources.currentPage == 0) {
            s2 = "";
        }
        else if (Resources.currentPage == 19) {
            if (HHMidlet.type == 1 && HHMidlet.location == 0) {
                System.out.println("111111111111111111111111111111111111111111111111");
                s = "";
                s2 = this.getText(24);
            }
            else if (HHMidlet.type == 1 && HHMidlet.location == 1) {
                System.out.println("22222222222222222222222222222222222222222222222222222");
                s = "";
                s2 = this.getText(1);
            }
            else if (HHMidlet.type == 1 && HHMidlet.location == 2) {
                System.out.println("333333333333333333333333333333333333333333333333333333333");
                s = "";
                s2 = this.getText(17);
            }
            else if (HHMidlet.type == 0 && HHMidlet.location == 2) {
                System.out.println("444444444444444444444444444444444444444444444444444444444444");
                s = this.getText(24);
                s2 = this.getText(17);
            }
            else if (HHMidlet.type == 0 && HHMidlet.location == 1) {
                System.out.println("5555555555555555555555555555555555555555555555555555555555555");
                s = this.getText(24);
                s2 = this.getText(1);
            }
            else {
                System.out.println("66666666666666666666666666666666666666666666666666666666666666666");
                s = this.getText(24);
                s2 = this.getText(3);
            }
        }
        else if (Resources.currentPage == 13) {
            System.out.println("77777777777777777777777777777777777777777777777777777777777777777777");
            s2 = "";
        }
        else if (Resources.currentPage == 2 && Resources.levelScroll > this.maxPage) {
            s = "";
        }
        else if (Resources.currentPage == 9 || Resources.currentPage == 8 || Resources.currentPage == 10) {
            s = "";
        }
        else if (Resources.currentPage == 17 && !this.languageSet) {
            System.out.println("888888888888888888888888888888888888888888888888888888888888888888");
            s2 = "";
        }
        drawSoftKeys(graphics, s, s2);
    }
    
    /**
     * Draws the optional heading, then each item below it, centred within x 10..231, and records
     * every item's bounds for the hit tests. n is the first item's y when there is no heading, and
     * is recomputed when there is one.
     */
    final void drawMenuList(final Graphics graphics, final int[] array, final int selection, int n, final String s) {
        this.drawBackground(graphics);
        this.overlay.setFont(0);
        graphics.setColor(255, 255, 255);
        if (!s.equals("")) {
            this.overlay.setFont(0);
            graphics.setColor(2, 65, 188);
            // The heading sits on a blue bar, at y=150 on the language page and at y=180
            // elsewhere. The items start half a line below the heading's last line.
            if (Resources.currentPage == 17) {
                graphics.fillRect(50, 153, 138, 19);
                n = (this.overlay.drawWrapped(graphics, s, 10, 150, 231, GameCanvas.screenHeight, 2) + (this.overlay.lineHeight << 1) / 4);
            }
            else {
                graphics.fillRect(50, 183, 138, 19);
                n = (this.overlay.drawWrapped(graphics, s, 10, 180, 231, GameCanvas.screenHeight, 2) + (this.overlay.lineHeight << 1) / 4);
            }
        }
        int n4 = n;
        this.itemX = new int[array.length];
        this.itemY = new int[array.length];
        this.itemW = new int[array.length];
        this.itemH = new int[array.length];
        // Each item is drawn through word wrap. Its height is the wrapped height, and the next
        // item starts a fifth of a line lower.
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i == this.selectedIndex) {
                this.overlay.setFont(1);
            }
            else {
                this.overlay.setFont(0);
            }
            final String text = this.getText(array[i]);
            final int n5 = n4;
            final int n6 = this.overlay.drawWrapped(graphics, text, 10, n5, 231, GameCanvas.screenHeight, 2);
            this.itemW[i] = this.overlay.stringWidth(text);
            // The hit box is centred on the single-line width. A 100-pixel item gets x = 10 + (221
            // - 100) / 2 = 70.
            this.itemX[i] = 10 + (221 - this.itemW[i]) / 2;
            this.itemY[i] = n5;
            this.itemH[i] = n6 - n5;
            n4 = n6 + this.overlay.lineHeight / 5;
        }
    }
    
    /**
     * Asks the run loop to tear down the game and return to the menus on its next pass. True means
     * the main menu rather than level select.
     */
    final void setPendingFlag(final boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
        Resources.pageChangeRequested = true;
    }
    
    static void clearScreen(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Restarts loading from step 0 in mode 0, so the run loop clears the menu images and builds
     * the level again.
     */
    void collapseState() {
        Resources.loadingDone = false;
        Resources.loadStep = 0;
        this.mode = 0;
    }
    
    /**
     * Switches to page n after its special cases. Scrolling is reset, so text pages are measured
     * again. Pages 11, 14, 15 and 16 are actions rather than pages, and page 2 loads its images
     * first. currentPage is assigned last, after the menu items and images are ready.
     */
    final void goToPage(int n) {
        Resources.scrollMax = -1;
        Resources.scrollOffset = 0;
        if (n == 0) {
            this.backToStartRequested = true;
        }
        System.out.println("going to page: " + n);
        // Page 11 exits, except when HHMidlet.location is 2 and HHMidlet.mode is not 0, in which
        // case page 19 is shown instead.
        if (n == 11) {
            if (HHMidlet.location == 2 && HHMidlet.mode != 0) {
                n = 19;
            }
            else {
                exitApp();
            }
        }
        // From level select, page 14 tries to start the level under the cursor and returns without
        // changing page. From anywhere else it becomes a page with no items.
        if (n == 14) {
            if (Resources.currentPage == 2) {
                this.leaveLevelSelect();
                return;
            }
        }
        else if (n == 15) {
            this.tutorialMode = true;
            this.collapseState();
        }
        // Page 16 shows page 19 when a GMG-PROMPT value exists. Otherwise it opens the GMG-URL
        // address, if any, and goes to the main menu.
        if (n == 16) {
            this.promptText = Resources.midlet.getAppProperty("GMG-PROMPT");
            if (Resources.currentPage != 19 && this.promptText != null && !this.promptText.equals("")) {
                n = 19;
            }
            else {
                if (this.gmgUrl != null && !this.gmgUrl.equals("")) {
                    openUrl(this.gmgUrl);
                }
                n = 0;
            }
        }
        // Entering level select loads the arrows, all ten button images, the bottom image and the
        // shop bar. Any other page drops the hospital and "on" button images.
        if (n == 2) {
            this.leftArrowImage = loadImage("/levelselect_leftarrow_on.png");
            this.rightArrowImage = loadImage("/levelselect_rightarrow_on.png");
            this.levelOnImages = new Image[5];
            this.levelOffImages = new Image[5];
            for (int i = 0; i < 5; ++i) {
                this.levelOnImages[i] = loadImage("/level_select" + (i + 1) + "_on.png");
                this.levelOffImages[i] = loadImage("/level_select" + (i + 1) + "_off.png");
            }
            this.levelBottomImage = loadImage("/levelselect_bottom.png");
            if (this.shopBarImage == null) {
                this.shopBarImage = loadImage("/shop_bar.png");
            }
        }
        else {
            for (int j = 0; j < this.hospitalImages.length; ++j) {
                this.hospitalImages[j] = null;
            }
            this.levelOnImages = null;
        }
        if (n != -1) {
            Resources.currentMenuItems = Resources.pageMenus[n];
            // Page 4 swaps both its items and its links, so a selection always follows the link
            // that matches the text shown.
            if (n == 4) {
                if (this.introPending) {
                    Resources.pageLinks[4] = Resources.menuLinksAlt;
                    Resources.currentMenuItems = Resources.menuItemsAlt;
                }
                else {
                    Resources.pageLinks[4] = Resources.menuLinksOff;
                    Resources.currentMenuItems = Resources.menuItemsOff;
                }
            }
            else if (n == 0) {
                // The main menu shows its sixth item only when GMG-Modes is on, in any of the
                // listed spellings. Other values, or none, keep pageMenus[0].
                final String appProperty = HHMidlet.instance.getAppProperty("GMG-Modes");
                if ("On".equals(appProperty) || "ON".equals(appProperty) || "on".equals(appProperty) || "oN".equals(appProperty)) {
                    Resources.currentMenuItems = new int[] { 15, 16, 9, 8, 17, 35 };
                }
                else if ("Off".equals(appProperty) || "OFF".equals(appProperty) || "off".equals(appProperty)) {
                    Resources.currentMenuItems = new int[] { 15, 16, 9, 8, 17 };
                }
            }
        }
        if (this.menuBgImage == null) {
            this.menuBgImage = loadImage("/background_star.png");
        }
        this.loadMenuImages();
        Resources.menuSelection = 0;
        Resources.currentPage = n;
        System.out.println("set the actual page going to: " + Resources.currentPage);
    }
    
    /**
     * Activates the item at menuSelection. Sound and reset pages act first, page 13 goes on to the
     * splash, and the language page saves the choice. Every other page follows
     * pageLinks[currentPage][menuSelection], for example item 1 of page 0 leading to page 4.
     */
    private void onMenuSelect() {
        System.out.println("menu link pressed");
        // On pages 5 and 13, item 0 turns music on and item 1 turns it off. Selecting "on" while
        // music plays calls skipSound instead.
        if (Resources.currentPage == 5 || Resources.currentPage == 13) {
            if (Resources.menuSelection == 0) {
                this.soundDelay = 50;
            }
            if (Resources.menuSelection == 1) {
                Resources.musicPlaying = false;
                SoundPlayer.stopSound();
            }
            else if (!Resources.musicPlaying) {
                this.soundDelay = 50;
                this.startMusic();
            }
            else {
                SoundPlayer.skipSound(this.soundDelay);
            }
        }
        // Item 1 on page 6 wipes every saved field and writes the empty state to the record store
        // at once. The language fields are kept.
        if (Resources.currentPage == 6 && Resources.menuSelection == 1) {
            System.out.println("** WARNING ** CLEARING ALL SAVED DATA!!!");
            this.saveVersion = 0;
            this.maxPage = 0;
            for (int i = 0; i < 25; ++i) {
                this.levelScores[i] = 0;
                this.levelStatus[i] = 0;
            }
            this.bankBalance = 0;
            this.money = 0;
            this.tutorialSeen = false;
            for (int j = 0; j < Resources.saveSlotCount; ++j) {
                this.saveNames[j] = "";
            }
            for (int k = 0; k < 6; ++k) {
                this.unlocked[k] = false;
            }
            this.saveToRms();
        }
        int goToPage = 0;
        // The sound choice on page 13 leads to the splash, not to a page.
        if (Resources.currentPage == 13) {
            System.out.println("here in sound selection");
            this.setMode(7);
            return;
        }
        // The language index is the item index, so the items must follow the order of
        // languageCodes. The choice is saved at once. The player returns to the main menu if they
        // came from it; on a first run they follow the link to page 13.
        if (Resources.currentPage == 17) {
            this.setLanguage(Resources.menuSelection);
            this.saveToRms();
            if (this.backToStartRequested) {
                goToPage = 0;
            }
            else {
                goToPage = Resources.pageLinks[Resources.currentPage][Resources.menuSelection];
            }
            this.clearTouch();
            this.goToPage(goToPage);
            return;
        }
        if (Resources.currentPage != -1) {
            goToPage = Resources.pageLinks[Resources.currentPage][Resources.menuSelection];
            this.clearTouch();
            this.goToPage(goToPage);
        }
    }
    
    // Starts the selected level only when it is unlocked.
    private void leaveLevelSelect() {
        // Only a level at or below maxPage starts. tutorialMode is cleared, so after play the run
        // loop returns to level select.
        boolean locked = true;
        if (Resources.levelScroll <= this.maxPage) {
            locked = false;
        }
        if (!locked) {
            this.tutorialMode = false;
            this.collapseState();
        }
    }
    
    /**
     * Does nothing while music is already marked as playing, so the sound never starts twice.
     */
    private void startMusic() {
        if (!Resources.musicPlaying) {
            Resources.musicPlaying = true;
            this.soundManager.playSound(1, 1000, this.soundDelay);
        }
    }
    
    /**
     * languageIndex must be 0..4, since it indexes languageCodes. The new text table replaces the
     * old one at once.
     */
    private void setLanguage(final int languageIndex) {
        System.out.println("setting the language to " + languageIndex);
        Resources.languageIndex = languageIndex;
        this.languageSet = true;
        loadTextTable(Resources.languageCodes[Resources.languageIndex]);
    }
    
    /**
     * Stops sound before destroying the MIDlet.
     */
    private static void exitApp() {
        SoundPlayer.stopSound();
        Resources.midlet.destroyApp(true);
    }
    
    /**
     * Draws a title and a body as one block, scrolled by scrollOffset, with arrows for hidden
     * content above or below. The last argument is not used.
     */
    private void drawScrollingText(final Graphics graphics, final String s, final String s2, final int n) {
        final int n2 = this.arrowDownImage.getHeight() * 3 / 2;
        final String string = "\n" + s + "\n\n\n" + s2;
        this.overlay.setFont(2);
        final int n3 = 0 - Resources.scrollOffset;
        // Measures once per page by wrapping with a null Graphics and a 9000-pixel height, and
        // adds a quarter screen of slack. goToPage resets it to -1.
        if (Resources.scrollMax == -1) {
            Resources.scrollMax = this.overlay.drawWrapped(null, string, 2, 0, GameCanvas.screenWidth - 2, 9000, 2) + GameCanvas.screenHeight / 4;
        }
        this.overlay.drawWrapped(graphics, string, 2, n3, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - n2, 2);
        // The down arrow shows while text remains below. For example, with scrollMax 500 on a
        // 320-pixel screen it shows until the offset reaches 180.
        if (Resources.scrollOffset < Resources.scrollMax - GameCanvas.screenHeight) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            drawCentered(graphics, this.arrowDownImage, GameCanvas.screenHeight - this.arrowDownImage.getHeight());
        }
        // When scrolled, the strip under the top arrow is covered with background so the text does
        // not show through.
        if (Resources.scrollOffset > 0) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, n2);
            this.drawBackground(graphics);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            drawCentered(graphics, this.arrowUpImage, 0);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    static void collectGarbage() {
        System.gc();
        Runtime.getRuntime().freeMemory();
    }
    
    // Builds the text table for languageIndex; the code argument is not used.
    private String[] loadTextTable(final String s) {
        HospitalLevel.clearState();
        int n = 0;
        this.menuText = new StringBuffer();
        try {
            final int n2 = 130;
            HospitalLevel.clearState();
            this.textOffsets = new int[n2];
            this.textLengths = new int[n2];
            String s2;
            int length;
            for (int i = 0; i < n2; ++i) {
                switch (Resources.languageIndex) {
                    case -1:
                    case 0: {
                        length = (s2 = TextStrings.texts[i]).length();
                        this.menuText.append(s2);
                        this.textOffsets[i] = n;
                        this.textLengths[i] = length;
                        n += length;
                        break;
                    }
                    case 1: {
                        length = (s2 = FrenchStrings.strings[i]).length();
                        this.menuText.append(s2);
                        this.textOffsets[i] = n;
                        this.textLengths[i] = length;
                        n += length;
                        break;
                    }
                    case 2: {
                        length = (s2 = UiStrings.strings[i]).length();
                        this.menuText.append(s2);
                        this.textOffsets[i] = n;
                        this.textLengths[i] = length;
                        n += length;
                        break;
                    }
                    case 3: {
                        length = (s2 = GameTexts.texts[i]).length();
                        this.menuText.append(s2);
                        this.textOffsets[i] = n;
                        this.textLengths[i] = length;
                        n += length;
                        break;
                    }
                    case 4: {
                        length = (s2 = SpanishStrings.strings[i]).length();
                        this.menuText.append(s2);
                        this.textOffsets[i] = n;
                        this.textLengths[i] = length;
                        n += length;
                        break;
                    }
                }
            }
            return null;
        }
        catch (Throwable t) {}
        return null;
    }
    
    /**
     * Cuts string n out of the packed buffer. An index outside 0..129, or a table not yet loaded,
     * logs the error and returns "".
     */
    final String getText(final int n) {
        String text = "";
        try {
            final int n2 = this.textOffsets[n];
            text = this.menuText.toString().substring(n2, n2 + this.textLengths[n]);
        }
        catch (Exception ex) {
            System.out.println("exception in getMenuText(" + n + ")");
        }
        return text;
    }
    
    public static DataInputStream openResourceStream(final String s) {
        return new DataInputStream(s.getClass().getResourceAsStream(s));
    }
    
    /**
     * Forgets every held action, so a key pressed before a mode change does not act after it.
     */
    private static void clearKeys() {
        for (int i = 0; i < Resources.keyHeld.length; ++i) {
            Resources.keyHeld[i] = false;
        }
    }
    
    /**
     * Draws the soft key buttons and sets their touch rectangles. Which button is drawn depends on
     * which table text the label equals. The rectangles start from the back button's size at the
     * bottom corners and are then overridden per label.
     */
    final void drawSoftKeys(final Graphics graphics, final String s, final String s2) {
        this.leftKeyX = 0;
        this.leftKeyY = GameCanvas.screenHeight - this.backButtonImage.getHeight();
        this.leftKeyW = this.backButtonImage.getWidth();
        this.leftKeyH = this.backButtonImage.getHeight();
        if (HospitalLevel.paused) {
            this.rightKeyX = GameCanvas.screenWidth - this.backButtonImage.getWidth() - 5;
            this.rightKeyY = GameCanvas.screenHeight - this.backButtonImage.getHeight() + 2;
            this.rightKeyW = this.backButtonImage.getWidth() + 4;
            this.rightKeyH = this.backButtonImage.getHeight() + 4;
        }
        else {
            this.rightKeyX = GameCanvas.screenWidth - this.backButtonImage.getWidth();
            this.rightKeyY = GameCanvas.screenHeight - this.backButtonImage.getHeight();
            this.rightKeyW = this.backButtonImage.getWidth();
            this.rightKeyH = this.backButtonImage.getHeight();
        }
        // The back label's button sits 15 pixels in and 8 pixels up on most menu pages and while
        // paused. On level select, the text pages and page 19 it sits in the corner.
        if (s2.equals(this.getText(1))) {
            if (this.mode == 1 && Resources.currentPage != 2 && Resources.currentPage != 8 && Resources.currentPage != 9 && Resources.currentPage != 10 && Resources.currentPage != 19) {
                graphics.drawImage(this.backButtonImage, GameCanvas.screenWidth - this.backButtonImage.getWidth() - 15, GameCanvas.screenHeight - this.backButtonImage.getHeight() - 8, 0);
            }
            else if (HospitalLevel.paused) {
                graphics.drawImage(this.backButtonImage, GameCanvas.screenWidth - this.backButtonImage.getWidth() - 15, GameCanvas.screenHeight - this.backButtonImage.getHeight() - 8, 0);
            }
            else {
                graphics.drawImage(this.backButtonImage, GameCanvas.screenWidth - this.backButtonImage.getWidth(), GameCanvas.screenHeight - this.backButtonImage.getHeight(), 0);
            }
        }
        else if (s2.equals(this.getText(3))) {
            if (Resources.currentPage == 19) {
                System.out.println("more games------->");
                this.rightKeyX = 220;
                this.rightKeyY = 304;
                graphics.drawImage(this.crossButtonImage, this.rightKeyX - 2, GameCanvas.screenHeight - this.backButtonImage.getHeight(), 0);
            }
            else {
                this.rightKeyX = 200;
                this.rightKeyY = 300;
                graphics.drawImage(this.crossButtonImage, this.rightKeyX, GameCanvas.screenHeight - this.backButtonImage.getHeight(), 0);
            }
        }
        else if (s2.equals(this.getText(17))) {
            System.out.println("10 10 10 10 10 10 10 10 10 1010 10 10 10 10 10 10 10 10 10");
            this.rightKeyX = 200;
            this.rightKeyY = 300;
            graphics.drawImage(this.crossButtonImage, this.rightKeyX, GameCanvas.screenHeight - this.backButtonImage.getHeight(), 0);
        }
        else if (s2.equals(this.getText(26))) {
            graphics.drawImage(this.pauseImage, GameCanvas.screenWidth - this.pauseImage.getWidth(), GameCanvas.screenHeight - this.pauseImage.getHeight(), 0);
        }
        else if (s2.equals(this.getText(58))) {
            this.rightKeyX = 0;
            this.rightKeyY = 0;
            this.rightKeyW = this.topLeftButtonImage.getWidth();
            this.rightKeyH = this.topLeftButtonImage.getHeight();
            this.overlay.setFont(2);
            graphics.drawImage(this.topLeftButtonImage, this.rightKeyX, this.rightKeyY, 0);
            this.overlay.drawString(graphics, this.getText(58), this.rightKeyX + 4, this.rightKeyY - 2);
        }
        else if (s2.equals(this.getText(59))) {
            if (this.gameWorld.state == 13) {
                this.rightKeyX = this.gameWorld.popupX + this.gameWorld.popupWidth - this.crossButtonImage.getWidth();
                this.rightKeyY = this.gameWorld.popupY + this.gameWorld.popupHeight - this.crossButtonImage.getHeight();
            }
            else {
                this.rightKeyX = ShopPanel.rightEdge - this.crossButtonImage.getWidth();
                this.rightKeyY = ShopPanel.bottomEdge;
            }
            graphics.drawImage(this.crossButtonImage, this.rightKeyX, this.rightKeyY, 0);
        }
        else if (s2.equals("")) {
            this.rightKeyX = -10000;
            this.rightKeyY = -10000;
            this.rightKeyW = 0;
            this.rightKeyH = 0;
        }
        // Text 99 makes the whole screen the left key, so any tap confirms.
        if (s.equals(this.getText(99))) {
            drawCentered(graphics, this.tickButtonImage, 300);
            this.leftKeyX = 0;
            this.leftKeyY = 0;
            this.leftKeyW = GameCanvas.screenWidth;
            this.leftKeyH = GameCanvas.screenHeight;
        }
        else if (s.equals(this.getText(48))) {
            this.leftKeyX = ShopPanel.leftEdge;
            this.leftKeyY = ShopPanel.bottomEdge;
            graphics.drawImage(this.tickButtonImage, this.leftKeyX, this.leftKeyY, 0);
        }
        else if (s.equals(this.getText(24))) {
            if (this.gameWorld != null && (this.gameWorld.state == 12 || this.gameWorld.state == 1 || this.gameWorld.state == 7)) {
                if (this.gameWorld.state == 7) {
                    System.out.println("Here inside okkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk 111111111");
                    drawCentered(graphics, this.tickButtonImage, 300);
                }
                else {
                    System.out.println("Here inside okkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk 222222222");
                    drawCentered(graphics, this.tickButtonImage, GameCanvas.screenHeight - this.tickButtonImage.getHeight());
                }
                this.leftKeyX = 0;
                this.leftKeyY = 0;
                this.leftKeyW = GameCanvas.screenWidth;
                this.leftKeyH = GameCanvas.screenHeight;
            }
            else if (this.gameWorld != null && (this.gameWorld.state == 13 || this.gameWorld.state == 14)) {
                if (this.gameWorld.state == 13) {
                    this.leftKeyX = this.gameWorld.popupX;
                    this.leftKeyY = this.gameWorld.popupY + this.gameWorld.popupHeight - this.tickButtonImage.getHeight();
                }
                else {
                    this.leftKeyX = ShopPanel.leftEdge;
                    this.leftKeyY = 270;
                }
                graphics.drawImage(this.tickButtonImage, this.leftKeyX, this.leftKeyY, 0);
            }
            else if (Resources.currentPage == 19 && HHMidlet.type == 0) {
                this.leftKeyX = 0;
                this.leftKeyY = GameCanvas.screenHeight - this.tickButtonImage.getHeight();
                this.leftKeyW = this.tickButtonImage.getWidth() << 1;
                this.leftKeyH = this.tickButtonImage.getHeight();
                graphics.drawImage(this.tickButtonImage, this.leftKeyX, this.leftKeyY, 0);
            }
            else if (this.gameWorld.activeEvent != null) {
                this.leftKeyX = 120;
                drawCentered(graphics, this.tickButtonImage, 245);
                this.leftKeyX = 0;
                this.leftKeyY = 0;
                this.leftKeyW = GameCanvas.screenWidth;
                this.leftKeyH = GameCanvas.screenHeight;
            }
            else {
                this.leftKeyX = 120;
                drawCentered(graphics, this.tickButtonImage, 270);
                this.leftKeyX = 0;
                this.leftKeyY = 0;
                this.leftKeyW = GameCanvas.screenWidth;
                this.leftKeyH = GameCanvas.screenHeight;
            }
        }
    }
    
    public static void doNothing() {
    }
    
    /**
     * Loads the shared menu images only once, guarded by bgImage. The bar image is loaded and then
     * discarded.
     */
    final void loadMenuImages() {
        if (this.bgImage == null) {
            this.bgImage = loadImage("/mainmenu.png");
            this.backButtonImage = loadImage("/back_button.png");
            this.tickButtonImage = loadImage("/button_tick.png");
            this.topLeftButtonImage = loadImage("/button_topleft.png");
            this.crossButtonImage = loadImage("/button_cross.png");
            loadImage("/mainmenu_bar.png");
        }
    }
    
    // Returns the original indices of the values in ascending value order.
    static int[] sortAscending(final int[] array) {
        int[] result = null;
        int n = 0;
        try {
            n = 1;
            final Vector vector = new Vector();
            final Vector vector2 = new Vector();
            for (int i = 0; i < array.length; ++i) {
                vector.addElement(new Integer(array[i]));
                vector2.addElement(new Integer(i));
            }
            final Vector vector3 = new Vector();
            final Vector vector4 = new Vector();
            n = 2;
            while (vector.size() > 0) {
                final int intValue = ((Integer)vector.elementAt(0)).intValue();
                final int intValue2 = ((Integer)vector2.elementAt(0)).intValue();
                boolean b = false;
                n = 3;
                for (int j = 0; j < vector3.size(); ++j) {
                    n = 4;
                    final int intValue3 = ((Integer)vector3.elementAt(j)).intValue();
                    n = 5;
                    if (intValue < intValue3 && !b) {
                        n = 6;
                        vector3.insertElementAt(new Integer(intValue), j);
                        vector4.insertElementAt(new Integer(intValue2), j);
                        n = 7;
                        vector.removeElementAt(0);
                        vector2.removeElementAt(0);
                        b = true;
                        n = 9;
                    }
                }
                n = 10;
                if (!b) {
                    n = 11;
                    vector3.insertElementAt(new Integer(intValue), vector3.size());
                    n = 12;
                    vector4.insertElementAt(new Integer(intValue2), vector4.size());
                    n = 13;
                    vector.removeElementAt(0);
                    n = 14;
                    vector2.removeElementAt(0);
                    n = 15;
                }
            }
            n = 16;
            result = new int[vector4.size()];
            n = 17;
            for (int k = 0; k < vector4.size(); ++k) {
                result[k] = ((Integer)vector4.elementAt(k)).intValue();
            }
            return result;
        }
        catch (Exception ex) {
            System.out.println(" exception in sort: " + ex);
            System.out.println("a = " + n);
        }
        return result;
    }
    
    /**
     * Hands the address to the platform. A failure is logged and otherwise ignored.
     */
    private static void openUrl(final String s) {
        System.out.println("shelling out to web/wap link: " + s);
        try {
            Resources.midlet.platformRequest(s);
        }
        catch (Exception ex) {
            System.out.println("exception in gotoURL " + s + ": " + ex);
        }
    }
    
    /**
     * Starts a press. The last position is set equal to the current one, so the first frame sees
     * no drag. The highlight follows the finger until release.
     */
    public final void pointerPressed(final int pointerX, final int pointerY) {
        System.out.println("x" + pointerX);
        System.out.println("y" + pointerY);
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.dragDeltaX = pointerX;
        this.dragDeltaY = pointerY;
        this.lastPointerX = pointerX;
        this.lastPointerY = pointerY;
        this.highlightX = pointerX;
        this.highlightY = pointerY;
        this.pressX = pointerX;
        this.pressY = pointerY;
        System.out.println("m_highlightX" + this.highlightX);
        System.out.println("m_highlightY" + this.highlightY);
        if (Resources.currentPage == 19 && HHMidlet.slideshow) {
            // taps on the screen edges page through the slideshow
            if (pointerX < 20 && pointerY < GameCanvas.screenHeight - 80) {
                Resources.lastKey = -3;
                return;
            }
            if (pointerX > GameCanvas.screenWidth - 20 && pointerY < GameCanvas.screenHeight - 80) {
                Resources.lastKey = -4;
            }
        }
    }
    
    /**
     * Only the release counts as a tap: run reads it on its next pass. All drag state is reset
     * here.
     */
    public final void pointerReleased(final int releasedX, final int releasedY) {
        System.out.println("pointer released: " + releasedX + "," + releasedY);
        this.releasedX = releasedX;
        this.releasedY = releasedY;
        this.pointerX = 0;
        this.pointerY = 0;
        this.lastPointerX = 0;
        this.lastPointerY = 0;
        this.dragDeltaX = 0;
        this.dragDeltaY = 0;
        this.highlightX = -100;
        this.highlightY = -100;
    }
    
    /**
     * Moves the pointer and the highlight, and run turns the movement into scrolling on its next
     * pass.
     */
    public final void pointerDragged(final int pointerX, final int pointerY) {
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.highlightX = pointerX;
        this.highlightY = pointerY;
    }
    
    /**
     * Handles a tap on level select: arrows jump a whole group, and buttons start a level. n8 is
     * the group from before any arrow tap, but an arrow tap clears the touch, so the same tap
     * cannot also hit a button.
     */
    private void handleLevelTouch(final int n, final int n2) {
        final int n6 = this.leftArrowImage.getWidth() + 6;
        final int n7 = this.leftArrowImage.getHeight() + 2;
        final int n8 = Resources.levelScroll / 5;
        // The left arrow moves back five levels and snaps to the group start. 12 becomes 7 and
        // then 5.
        if (Resources.levelScroll > 0 && (n > 18 && n < n6 + 18 && n2 > 238 && n2 < n7 + 238)) {
            Resources.levelScroll -= 5;
            Resources.levelScroll = Resources.levelScroll / 5 * 5;
            this.clearTouch();
        }
        // The right arrow works below level 20 and snaps the same way. 12 becomes 17 and then 15.
        if (Resources.levelScroll < 20) {
            final int left = GameCanvas.screenWidth - 24 - this.rightArrowImage.getWidth() - 6;
            final int right = left + n6;
            if (n > left && n < right && n2 > 238 && n2 < n7 + 238) {
                Resources.levelScroll += 5;
                Resources.levelScroll = Resources.levelScroll / 5 * 5;
                this.clearTouch();
            }
        }
        // Button hit boxes use the locked image's size, widened by 6 pixels on the left. Tapping
        // button i puts the cursor on level group*5 + i and tries to start it.
        final Image image = this.levelOnImages[1];
        for (int i = 0; i < 5; ++i) {
            final int n9 = n8 * 5 + i;
            final int buttonX = Levels.levelButtonX[i] - 6;
            final int buttonRight = buttonX + image.getWidth() + 6;
            if (this.touchInRect(buttonX, 305, buttonRight, 305 + image.getHeight() + 2, 2)) {
                Resources.levelScroll = n9;
                this.clearTouch();
                this.leaveLevelSelect();
            }
        }
    }
    
    /**
     * Returns the last item whose box, widened by 6 pixels on each side and 2 pixels above and
     * below, contains the point. A hit consumes the touch. The -100 marker for no tap lies outside
     * any on-screen item.
     */
    final int hitTestItem(final int n, final int n2) {
        int n3 = -1;
        if (this.itemH != null && this.itemW != null && this.itemX != null && this.itemY != null) {
            for (int i = 0; i < this.itemH.length; ++i) {
                final int n4 = this.itemX[i] - 6;
                final int n5 = this.itemX[i] + this.itemW[i] + 6;
                final int n6 = this.itemY[i] - 2;
                final int n7 = this.itemY[i] + this.itemH[i] + 2;
                if (n >= n4 && n <= n5 && n2 >= n6 && n2 <= n7) {
                    n3 = i;
                }
            }
        }
        if (n3 != -1) {
            this.clearTouch();
        }
        return n3;
    }
    
    /**
     * Same test without consuming the touch, and negative coordinates return -1 at once. It is
     * used every frame for the highlight.
     */
    private int hitTestItemChecked(final int n, final int n2) {
        int n3 = -1;
        if (n < 0 || n2 < 0) {
            return n3;
        }
        if (this.itemH == null || this.itemW == null || this.itemX == null || this.itemY == null) {
            return n3;
        }
        for (int i = 0; i < this.itemH.length; ++i) {
            final int n4 = this.itemX[i] - 6;
            final int n5 = this.itemX[i] + this.itemW[i] + 6;
            final int n6 = this.itemY[i] - 2;
            final int n7 = this.itemY[i] + this.itemH[i] + 2;
            if (n >= n4 && n <= n5 && n2 >= n6 && n2 <= n7) {
                n3 = i;
            }
        }
        return n3;
    }
    
    /**
     * Inclusive test, with the rectangle grown by margin n5 on every side. For a rectangle from
     * (0, 300) to (40, 320) with margin 1, a tap at (41, 299) matches. A match consumes the touch.
     */
    final boolean touchInRect(final int n, final int n2, final int n3, final int n4, final int n5) {
        if (this.touchX >= n - n5 && this.touchX <= n3 + n5 && this.touchY >= n2 - n5 && this.touchY <= n4 + n5) {
            this.clearTouch();
            return true;
        }
        return false;
    }
    
    /**
     * Reports and consumes a tap anywhere.
     */
    public final boolean hasTouch() {
        if (this.isTouched()) {
            this.clearTouch();
            return true;
        }
        return false;
    }
    
    /**
     * Reports a tap without consuming it.
     */
    public final boolean isTouched() {
        if (this.touchX != -100 && this.touchY != -100) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads and clears the flag set by run, and drops the tap with it.
     */
    public final boolean isLeftKeyTouched() {
        if (this.leftSoftKeyTouched) {
            System.out.println("LSK touched");
            this.leftSoftKeyTouched = false;
            this.clearTouch();
            return true;
        }
        return false;
    }
    
    public final boolean isRightKeyTouched() {
        if (this.rightSoftKeyTouched) {
            System.out.println("rsk touched");
            this.rightSoftKeyTouched = false;
            this.clearTouch();
            return true;
        }
        return false;
    }
    
    /**
     * Returns all pointer and tap state to its idle values, so nothing still pending acts on a
     * later frame.
     */
    public final void clearTouch() {
        this.pointerX = 0;
        this.pointerY = 0;
        this.releasedX = -100;
        this.releasedY = -100;
        this.rightSoftKeyTouched = false;
        this.leftSoftKeyTouched = false;
        this.dragDeltaX = 0;
        this.dragDeltaY = 0;
        this.lastPointerX = 0;
        this.lastPointerY = 0;
        this.touchX = -100;
        this.touchY = -100;
        this.highlightX = -100;
        this.highlightY = -100;
    }
    
    public final int getTouchX() {
        return this.touchX;
    }
    
    public final int getTouchY() {
        return this.touchY;
    }
}

/*
 * Runs one level of the hospital game. It parses the map, tile config and patient schedule
 * resources into stations, tiles, doctors, waypoints and patients. Then updateGame and paint drive
 * each frame by switching on the integer state. Loading happens one Resources.loadStep at a time:
 * step 3 parses, step 12 calls resetGame, and step 13 ends loading. resetGame then enters the
 * shop, the tutorial or the stage intro. During play, assignStations recomputes station claims,
 * admits arrivals and updates patients, while the input handlers route patients and the nurse.
 * checkLevelComplete scores the result and unlocks progress.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HospitalLevel {
    /**
     * Width of each black side bar, set by paintBorders only when the screen is wider than the
     * map. updateGame ignores taps whose touchX falls inside either bar. It stays 0 until
     * paintBorders has run.
     */
    private int borderWidth = 0;
    /**
     * Rectangle of the quit-confirm popup. paint recomputes it on every frame in states 13 and 14.
     */
    int popupX = 0;
    int popupY = 0;
    int popupWidth = 0;
    int popupHeight = 0;
    Image sheet;
    /**
     * Holds up to ten rising puff effects. assignStations shifts every entry one slot left and
     * appends the new puff at the end, so the oldest drops out once the array is full. Null slots
     * are skipped when painting and updating.
     */
    private Actor[] puff = new Actor[10];
    Image starImage;
    /**
     * Cash needed for one, two and three stars, stored at indices 1 to 3 from the SCORES line;
     * index 0 stays 0. drawHud and checkLevelComplete compare cash against these with a strict
     * greater-than.
     */
    private int[] scoreThresholds = new int[4];
    /**
     * Level length in game-time milliseconds. It keeps this large default until a TIME line
     * replaces it with the doubled file value. In state 0, timeLeft is levelTime minus the elapsed
     * game time.
     */
    private long levelTime = 9999999L;
    private long timeLeft;
    private IntPoint receptionPos;
    /**
     * Built from the STATIONS block, and index order matters. assignStations treats indices 0 to 2
     * as waiting positions and 3 to 3 + chairCount - 1 as chairs. Each station's group holds the
     * index of the patient claiming it, or -1.
     */
    Station[] stations;
    /**
     * Drawable map parts in file order. game.tileOrder holds their indices, sorted by y after the
     * carpet prefix.
     */
    private Part[] tiles;
    private ShopPanel upgradeScreen;
    private static int soundItemIndex = 2;
    /**
     * Text ids for the pause menu rows, passed to drawMenuList. Row positions match
     * handlePauseMenu: 0 resumes, 1 opens the restart confirm, 2 (soundOption) toggles music, and
     * 3 (quitOption) opens the quit confirm.
     */
    private static int[] pauseMenuItems = {14, 23, 28, 17};
    /**
     * After updatePauseItems runs this refers to the same array as pauseMenuItems. Its write to
     * the sound row therefore changes the shared static array.
     */
    private static int[] pauseItems;
    private long highlightTime;
    /**
     * Station briefly highlighted after a patient is sent to it, or -1. Both updateGame branches
     * clear it 250 ms of game time after highlightTime.
     */
    int highlightedStation = -1;
    boolean highlightActive = false;
    /**
     * Wall-clock time of the last sound toggle. handlePauseMenu keeps pauseMode 3, the toggle
     * notice, for 500 ms after it.
     */
    private long soundToggleTime;
    private static int soundOption;
    private static int quitOption;
    /**
     * Money earned in the current level. checkLevelComplete credits the bank with only the amount
     * by which it beats the stored best for the level.
     */
    int cash = 0;
    private int starsAwarded = 0;
    Resources game;
    int updateDuration;
    public boolean running = false;
    /**
     * Row index hit-tested from the last tap in a pause menu. Row 0 always means resume in the
     * main menu and back in the confirm menus.
     */
    private int pauseSelection;
    /**
     * Screen phase, judged by the branches in updateGame and paint: 0 play, 1 results, 6 and 8
     * leave the level, 7 upgrade shop, and 9 stage intro. 10 is tutorial play, 11 tutorial text,
     * 12 the completion screen, and 13 and 14 the quit popups raised from states 10 and 11.
     */
    int state;
    static boolean paused;
    /**
     * 0 is the main pause menu, 1 the quit confirm, 2 the restart confirm and 3 the timed
     * sound-toggle notice.
     */
    private int pauseMode = 0;
    private int resetCounter = 0;
    int chairCount;
    /**
     * Number of leading tiles treated as floor layer. sortByDepth leaves them in file order and
     * paintWorld draws them before any sorted tile, person or furniture.
     */
    private int carpetCount;
    /**
     * Always eight rows, read from the eight lines after TREATMENTSTAGES. A blank line leaves its
     * row null.
     */
    int[][] treatmentStages;
    IntPoint[] nodeCoords;
    /**
     * One adjacency row per waypoint, holding indices into nodeCoords. exitNode and firstNode also
     * index into nodeCoords.
     */
    int[][] nodeLinks;
    int exitNode;
    int firstNode;
    private int patientCount;
    int curedCount = 0;
    int freeChair;
    /**
     * Number of patients admitted so far. assignStations increments it on each admission and
     * updates patients 0 to arrivedCount - 1. The results screen shows arrivedCount - curedCount
     * beside the cured count.
     */
    private int arrivedCount;
    Patient[] patients;
    /**
     * Three queue positions holding patient indices, with -1 meaning empty. addWaitingPatient
     * fills the first free one, and assignStations moves entries forward into gaps.
     */
    int[] waitingSlots = {-1, -1, -1};
    private int waitingCount = 0;
    /**
     * Index of the patient the player has selected, or -1 when none is. While the nurse is
     * selected (selectionMode 2) it is kept at -1.
     */
    int selectedPatient = -1;
    private int mapWidth;
    private int mapHeight;
    private Image topPanel;
    private Image topPanelOverlay;
    private Image borderLeft;
    private Image borderRight;
    private IntPoint cameraStart;
    boolean followingPatient = false;
    private int previousBest = 0;
    /**
     * Input focus: 0 browsing patients, 1 choosing a station for the selected patient, 2 nurse
     * selected, and 3 choosing a doctor for the nurse.
     */
    int selectionMode = 0;
    Doctor[] doctors;
    /**
     * Current minigame or reward popup. While it is non-null, state 0 skips selection input and
     * camera dragging, and taps are not routed to patients or stations.
     */
    RewardPopup activeEvent;
    /**
     * Index of the doctor the nurse is assigned to. At -1 the nurse stands at nursePosition.
     */
    public int nurseDoctor;
    public int selectedDoctor;
    public IntPoint nursePosition;
    private int nurseCost;
    /**
     * Stands in for the nurse and is not part of stations. The shop addresses it as index
     * stations.length, and its level is saved after all station levels.
     */
    Station nurseStation;
    private boolean hospitalUnlocked = false;
    public boolean gameCompleted = false;
    /**
     * Width and height per shopIndex from STATIONSIZES. paintWorld uses the height to place the
     * dollar icon in the shop view.
     */
    IntPoint[] stationSizes;
    /**
     * Starts at -1 so that the first advanceTutorial call makes it 0. It indexes tutorialTexts in
     * state 11.
     */
    private int tutorialStep;
    private long tutorialStepStart;
    private static int[] tutorialTexts;

    static {
        soundOption = 2;
        quitOption = 2;
        quitOption = 3;
        // Text id per tutorial step: 19 entries for steps 0 to 18. Step 18 is the last popup, and
        // leaving it switches to state 8.
        tutorialTexts = new int[]{80, 81, 82, 83, 102, 103, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98};
    }

    protected HospitalLevel(Resources game) {
        Logger.log(1, "creating game");
        this.game = game;
    }

    /**
     * Does at most one loading step per call, chosen by Resources.loadStep. Step 3 loads images
     * and parses every data file, step 12 starts the level through resetGame, and step 13 moves
     * loadStep to 999. Any other value does nothing.
     */
    protected final void loadLevel() {
        if (Resources.loadStep == 3) {
            game.loadImages();
            Logger.log(1, "loadimages");
            topPanel = Resources.loadImage("/top_panel.png");
            topPanelOverlay = Resources.loadImage("/top_panel_overlay.png");
            starImage = Resources.loadImage("/star.png");
            sheet = Resources.loadImage("/expletives.png");
            // Side border images are loaded only when the screen is wider than the map.
            // paintBorders draws them only under the same test.
            if (GameCanvas.screenWidth > game.mapWidth) {
                borderLeft = Resources.loadImage("/border_left.png");
                borderRight = Resources.loadImage("/border_right.png");
            }

            // All parsing sits in one try block. A malformed file, a missing resource or an
            // out-of-order block is logged, loading still reports completion, and the fields
            // parsed before the failure stay set.
            try {
                String s2;
                // The nurse starts absent: level and maxLevel are -1 and its position is
                // off-screen at (-100, -100). Only a NURSE line with a non-negative level changes
                // this.
                nurseStation = new Station(this);
                nurseStation.level = -1;
                nurseStation.maxLevel = -1;
                nurseStation.info = new IntPoint(-1, -1);
                nurseStation.shopIndex = 6;
                nursePosition = new IntPoint(-100, -100);
                // Marks which of the 30 tile images this map uses. Each TILES entry sets its
                // image's flag, and loadTiles loads only flagged images.
                game.visibleFlags = new boolean[30];

                for (int i = 0; i < 30; i++) {
                    game.visibleFlags[i] = false;
                }

                // Five levels make up one hospital, so levels 0 to 4 use hospital1.map. The stage
                // is levelScroll % 5 + 1.
                int hospital = Resources.levelScroll / 5 + 1;
                if (game.tutorialMode) {
                    s2 = readResource("/hospitaltutorial.map");
                } else {
                    s2 = readResource(new StringBuffer("/hospital").append(hospital).append(".map").toString());
                }

                // splitString matches only the two-character "\r\n" separator. A file with bare
                // newline endings is therefore read as one long line, and none of its headers
                // match.
                String[] lines = splitString(s2, "\r\n");
                int j3 = 0;

                // Each header line reads its own data lines by advancing j3, so the count in a
                // header must equal the number of lines after it. Lines that match no header are
                // skipped.
                while (j3 < lines.length) {
                    String[] as4 = splitString(lines[j3++], " ");
                    // MAPSIZE gives the coordinate space of the file. scaleX and scaleY divide by
                    // these values, so MAPSIZE must come before any coordinate block; otherwise
                    // the division by zero throws and ends parsing in the catch.
                    if (as4[0].equals("MAPSIZE")) {
                        System.out.println("Loading MapSize");
                        mapWidth = Integer.parseInt(as4[1]);
                        mapHeight = Integer.parseInt(as4[2]);
                    }

                    if (as4[0].equals("TILES")) {
                        System.out.println("Loading Tiles");
                        // Each tile line is "image,x,y,station". A station index of 0 or more
                        // links the part to stations[index], which is why STATIONS must be parsed
                        // before TILES.
                        tiles = new Part[Integer.parseInt(as4[1])];
                        game.tileOrder = new int[tiles.length];

                        for (int i4 = 0; i4 < tiles.length; i4++) {
                            Part part = new Part();
                            String[] as2 = splitString(lines[j3++], ",");
                            part.imageIndex = Integer.parseInt(as2[0]);
                            game.visibleFlags[part.imageIndex] = true;
                            part.x = scaleX(Integer.parseInt(as2[1]));
                            part.y = scaleY(Integer.parseInt(as2[2]));
                            int stationIndex = Integer.parseInt(as2[3]);
                            if (stationIndex >= 0) {
                                Station station = stations[stationIndex];
                                station.parts.addElement(part);
                                part.station = station;
                            }

                            // tileOrder starts as the identity order. loadTiles later sorts
                            // everything after the carpet prefix by y.
                            game.tileOrder[i4] = i4;
                            tiles[i4] = part;
                        }
                    } else if (as4[0].equals("CHAIRS")) {
                        chairCount = Integer.parseInt(as4[1]);
                        System.out.println(new StringBuffer("Number of Chairs = ").append(chairCount).toString());
                    } else if (as4[0].equals("CARPETS")) {
                        carpetCount = Integer.parseInt(as4[1]);
                        System.out.println(new StringBuffer("Number of Carpets = ").append(carpetCount).toString());
                    } else if (as4[0].equals("STATIONS")) {
                        System.out.println("Loading Stations");
                        // Each station line holds shopIndex, x, y, level, maxLevel, tag and then
                        // four upgrade costs, in fields 6 to 9.
                        int i5 = Integer.parseInt(as4[1]);
                        stations = new Station[i5];

                        for (int i9 = 0; i9 < i5; i9++) {
                            Station station2 = new Station(this);
                            String[] as5 = splitString(lines[j3++], ",");
                            station2.shopIndex = Integer.parseInt(as5[0]);
                            station2.info = new IntPoint(scaleX(Integer.parseInt(as5[1])), scaleY(Integer.parseInt(as5[2])));
                            station2.level = Integer.parseInt(as5[3]);
                            station2.maxLevel = Integer.parseInt(as5[4]);
                            station2.tag = Integer.parseInt(as5[5]);

                            for (int i14 = 0; i14 < 4; i14++) {
                                station2.costs[i14] = Integer.parseInt(as5[i14 + 6]);
                                System.out.println(new StringBuffer("upgrde cost ").append(i14).append(" = ")
                                        .append(station2.costs[i14]).toString());
                            }

                            stations[i9] = station2;
                        }
                    } else if (as4[0].equals("TREATMENTSTAGES")) {
                        System.out.println("loading treatment stages");
                        treatmentStages = new int[8][];

                        for (int i6 = 0; i6 < 8; i6++) {
                            String s3;
                            String[] as3;
                            int k8;
                            // splitString always returns at least one element, so a row stays null
                            // only when its line is empty.
                            if ((s3 = lines[j3++]).length() > 0 && (k8 = (as3 = splitString(s3, ",")).length) > 0) {
                                treatmentStages[i6] = new int[k8];

                                for (int l10 = 0; l10 < k8; l10++) {
                                    treatmentStages[i6][l10] = Integer.parseInt(as3[l10]);
                                }
                            }
                        }
                    } else if (as4[0].equals("NODECOORDS")) {
                        System.out.println("loading node coords");
                        int i6 = Integer.parseInt(as4[1]);
                        nodeCoords = new IntPoint[i6];

                        for (int j9 = 0; j9 < i6; j9++) {
                            String[] as6 = splitString(lines[j3++], ",");
                            nodeCoords[j9] = new IntPoint(scaleX(Integer.parseInt(as6[0])), scaleY(Integer.parseInt(as6[1])));
                        }
                    } else if (as4[0].equals("NODELINKS")) {
                        System.out.println("loading node links");
                        // Each node's line lists its linked node indices. An empty line reaches
                        // Integer.parseInt(""), which throws NumberFormatException and ends
                        // parsing through the catch.
                        int length = Integer.parseInt(as4[1]);
                        nodeLinks = new int[length][];

                        for (int k9 = 0; k9 < length; k9++) {
                            String[] links;
                            int l7;
                            if ((l7 = (links = splitString(lines[j3++], ",")).length) > 0) {
                                nodeLinks[k9] = new int[l7];

                                for (int i11 = 0; i11 < l7; i11++) {
                                    nodeLinks[k9][i11] = Integer.parseInt(links[i11]);
                                }
                            }
                        }
                    } else if (as4[0].equals("EXITNODE")) {
                        exitNode = Integer.parseInt(as4[1]);
                        System.out.println(new StringBuffer("exit node=").append(exitNode).toString());
                    } else if (as4[0].equals("FIRSTNODE")) {
                        firstNode = Integer.parseInt(as4[1]);
                        System.out.println(new StringBuffer("first node=").append(firstNode).toString());
                    } else if (as4[0].equals("DOCTORSTATIONS")) {
                        System.out.println("Loading Doctors");
                        // Each doctor line is "slot,x,y,room". A room of 0 or more adds the room
                        // position and the sprite frame used while a patient is in that room. slot
                        // is the index of the station that shows this doctor.
                        int j7 = Integer.parseInt(as4[1]);
                        doctors = new Doctor[j7];

                        for (int l9 = 0; l9 < j7; l9++) {
                            doctors[l9] = new Doctor(this, l9);
                            String[] as7 = splitString(lines[j3++], ",");
                            doctors[l9].slot = Integer.parseInt(as7[0]);
                            doctors[l9].position = new IntPoint(scaleX(Integer.parseInt(as7[1])), scaleY(Integer.parseInt(as7[2])));
                            doctors[l9].roomIndex = Integer.parseInt(as7[3]);
                            if (doctors[l9].roomIndex >= 0) {
                                doctors[l9].roomPosition = new IntPoint(scaleX(Integer.parseInt(as7[4])), scaleY(Integer.parseInt(as7[5])));
                                doctors[l9].roomFrame = Integer.parseInt(as7[6]);
                            }

                            // Combo tracking starts empty. restartLevel resets it the same way.
                            doctors[l9].comboCount = 0;
                            doctors[l9].comboAilment = -1;
                        }
                    } else if (as4[0].equals("NURSE")) {
                        // The NURSE header carries level, x, y and cost. When the level is 0 or
                        // more, one line per doctor follows with the nurse's spot beside that
                        // doctor and its spot inside the doctor's room. This needs DOCTORSTATIONS
                        // to be parsed first.
                        nurseStation.level = Integer.parseInt(as4[1]);
                        if (nurseStation.level >= 0) {
                            nurseDoctor = -1;
                            nursePosition = new IntPoint(scaleX(Integer.parseInt(as4[2])), scaleY(Integer.parseInt(as4[3])));
                            nurseCost = Integer.parseInt(as4[4]);

                            for (int k7 = 0; k7 < doctors.length; k7++) {
                                String[] as8 = splitString(lines[j3++], ",");
                                doctors[k7].nurseSpot = new IntPoint(scaleX(Integer.parseInt(as8[0])), scaleY(Integer.parseInt(as8[1])));
                                doctors[k7].nurseRoomSpot = new IntPoint(scaleX(Integer.parseInt(as8[2])), scaleY(Integer.parseInt(as8[3])));
                            }

                            // The nurse can be bought once: its single cost is in costs[0] and
                            // maxLevel is 1. Its shop position is its home position.
                            nurseStation.costs[0] = nurseCost;
                            nurseStation.maxLevel = 1;
                            nurseStation.info = nursePosition;
                        }
                    } else if (as4[0].equals("CAMERA")) {
                        System.out.println("loading camera");
                        cameraStart = new IntPoint(scaleX(Integer.parseInt(as4[1])), scaleY(Integer.parseInt(as4[2])));
                    } else if (as4[0].equals("RECEPTION")) {
                        System.out.println("loading reception");
                        // Clamps the camera to the lower-right limit of the map. When the screen
                        // is larger than the map the limit is negative and the camera is set to
                        // it.
                        receptionPos = new IntPoint(scaleX(Integer.parseInt(as4[1])), scaleY(Integer.parseInt(as4[2])));
                        if (game.cameraX > game.mapWidth - GameCanvas.screenWidth) {
                            game.cameraX = game.mapWidth - GameCanvas.screenWidth;
                        }

                        if (game.cameraY > game.mapHeight - GameCanvas.screenHeight) {
                            game.cameraY = game.mapHeight - GameCanvas.screenHeight;
                        }
                    }
                }

                // In story mode, a non-empty save for this hospital overrides the map's levels.
                // The save lists one level per station and then the nurse level at index
                // stations.length. With five stations, "1,0,2,1,0,1" gives the nurse level 1.
                if (!game.tutorialMode && !game.saveNames[hospital - 1].equals("")) {
                    String[] as9 = splitString(game.saveNames[hospital - 1], ",");

                    for (int l6 = 0; l6 < stations.length; l6++) {
                        stations[l6].level = Integer.parseInt(as9[l6]);
                    }

                    nurseStation.level = Integer.parseInt(as9[stations.length]);
                }

                // loadTiles needs tiles, carpetCount and visibleFlags from the map, and
                // loadLevelData then builds the patient list for this stage.
                loadTiles();
                loadLevelData();
            } catch (Throwable throwable2) {
                Logger.log(1, new StringBuffer("exception loading images ").append(throwable2).toString());
            }

            Logger.log(1, "imageload complete");
            return;
        }

        // Outside the tutorial, any nonzero money opens the upgrade shop before play. Otherwise
        // play starts directly.
        if (Resources.loadStep == 12) {
            running = true;
            if (!game.tutorialMode && game.money != 0) {
                resetGame(true);
                return;
            }

            resetGame(false);
            return;
        }

        if (Resources.loadStep == 13) {
            Resources.loadStep = 999;
        }
    }

    /**
     * Clears per-attempt counters, station claims and the game clock, then picks the opening
     * phase. With flag set it opens a new upgrade shop (state 7) with the camera at the origin.
     * Without it, tutorial mode shows the first tutorial text and other levels show the stage
     * intro (state 9). It then calls resumeGame and runs one update tick.
     */
    public final void resetGame(boolean flag) {
        try {
            cash = 0;
            Logger.log(1, "init game");
            game.getClass();
            SoundPlayer.stopSound();
            pauseSelection = 0;

            for (int i = 0; i < stations.length; i++) {
                stations[i].group = -1;
            }

            arrivedCount = 0;
            curedCount = 0;
            freeChair = -1;
            selectedPatient = -1;
            waitingCount = 0;
            hospitalUnlocked = false;
            gameCompleted = false;
            GameCanvas.frameTimeEnd = 0L;
            GameCanvas.frameTimeStart = 0L;
            // Collapses the GameCanvas camera bounds to the current camera position.
            GameCanvas.cameraMinX = game.cameraX;
            GameCanvas.cameraMinY = game.cameraY;
            GameCanvas.cameraMaxX = game.cameraX;
            GameCanvas.cameraMaxY = game.cameraY;
            highlightedStation = -1;
            highlightActive = false;
            resetCounter = 0;
            Resources.gameTime = 0L;
            if (flag) {
                upgradeScreen = new ShopPanel(this);
                upgradeScreen.loadImages();
                state = 7;
                game.cameraX = 0;
                game.cameraY = 0;
            } else if (game.tutorialMode) {
                // Setting -1 before advancing makes the first step 0, shown at once as state 11
                // text.
                tutorialStep = -1;
                advanceTutorial();
            } else {
                state = 9;
                int i2 = cameraStart.x;
                int j = cameraStart.y;
                Resources.doNothing();
            }

            selectedDoctor = -1;
            selectionMode = 0;
            resumeGame();
            updateGame();
            return;
        } catch (Throwable throwable) {
            Logger.log(1, new StringBuffer("exception in intialise game: ").append(throwable).toString());
            return;
        }
    }

    /**
     * Moves to the next tutorial step and shows its text through state 11. Clearing the touch
     * stops the tap that finished the step from also closing the new popup. The game clock stays
     * stopped by setRunning(false) until state 11 is left.
     */
    private void advanceTutorial() {
        state = 11;
        game.clearTouch();
        tutorialStep++;
        Resources.setRunning(false);
    }

    /**
     * Handles consumeAction(11) or a right soft-key tap. When not paused it pauses the game. In
     * the main pause menu it resumes. In a sub-menu it returns to the main pause menu with row 0
     * selected.
     */
    final void handleBack() {
        if (Resources.consumeAction(11) || game.isRightKeyTouched()) {
            if (paused) {
                if (pauseMode == 0) {
                    resumeGame();
                    return;
                }

                pauseMode = 0;
                pauseSelection = 0;
                return;
            }

            pauseGame();
        }
    }

    public static void clearState() {
    }

    /**
     * Acts only on a tap. The hit-tested row picks the action in the main menu. In the confirm
     * menus row 0 returns to the main menu. Any tap also ends the sound notice at once.
     */
    public final void handlePauseMenu() {
        if (game.isTouched()) {
            pauseSelection = game.hitTestItem(game.getTouchX(), game.getTouchY());
            if (pauseMode == 0) {
                if (pauseSelection == 0) {
                    resumeGame();
                } else if (pauseSelection == soundOption) {
                    // Toggling music rewrites the sound row text and shows the notice popup (mode
                    // 3) for 500 ms.
                    Resources.musicPlaying = !Resources.musicPlaying;
                    updatePauseItems();
                    pauseMode = 3;
                    soundToggleTime = System.currentTimeMillis();
                } else if (pauseSelection == quitOption) {
                    pauseMode = 1;
                    pauseSelection = 0;
                } else if (pauseSelection == 1) {
                    pauseMode = 2;
                    pauseSelection = 0;
                }
            } else if (pauseSelection == 0) {
                pauseMode = 0;
                pauseSelection = 0;
            } else if (pauseMode == 1) {
                // Quitting needs both touch coordinates to equal -100. It then clears paused and
                // running, rebuilds the level state through restartLevel, and plays sound 1 before
                // setting the pending flag.
                if (game.getTouchX() == -100 && game.getTouchY() == -100) {
                    paused = false;
                    running = false;
                    restartLevel();
                    SoundPlayer.stopSound();
                    game.soundManager.playSound(1, 1000, game.soundDelay);
                    game.setPendingFlag(true);
                }
            } else if (pauseMode == 2) {
                if (game.getTouchX() == -100 && game.getTouchY() == -100) {
                    restartLevel();
                }
            } else if (pauseMode == 3) {
                pauseMode = 0;
            }

            game.clearTouch();
        }

        // Ends the sound notice 500 ms after the toggle even if no further tap arrives.
        if (pauseMode == 3 && System.currentTimeMillis() > soundToggleTime + 500L) {
            pauseMode = 0;
        }
    }

    /**
     * Key-driven counterpart of the touch handling, switching on selectionMode. consumeAction(9)
     * and (8) step forward and back, (7) confirms and (10) goes back. Patient browsing leads to
     * station browsing. Nurse selection leads to doctor browsing, where confirming assigns the
     * nurse.
     */
    private void handleSelectionInput() {
        switch (selectionMode) {
            case 0:
                if (Resources.consumeAction(9)) {
                    selectNextPatient();
                } else if (Resources.consumeAction(8)) {
                    selectPreviousPatient();
                }

                // Confirming a patient who is leaving opens the treatment minigame. Otherwise,
                // confirming a patient not in treatment moves to station picking, but only when
                // nextValidStation reports a station.
                if (Resources.consumeAction(7) && selectedPatient >= 0) {
                    if (patients[selectedPatient].leaving) {
                        patients[selectedPatient].finished = true;
                        beginPatientDialog();
                        return;
                    }

                    if (!patients[selectedPatient].inTreatment) {
                        selectionMode = 1;
                        int i;
                        if ((i = patients[selectedPatient].nextValidStation()) >= 0) {
                            int j = stations[i].info.x;
                            int k = stations[i].info.y;
                            Resources.doNothing();
                            followingPatient = false;
                            return;
                        }
                    }
                }
                break;

            case 1:
                if (Resources.consumeAction(8)) {
                    int l;
                    if ((l = patients[selectedPatient].prevValidStation()) >= 0) {
                        int l1 = stations[l].info.x;
                        int k1 = stations[l].info.y;
                        Resources.doNothing();
                        followingPatient = false;
                    }
                } else {
                    int i1;
                    if (Resources.consumeAction(9) && (i1 = patients[selectedPatient].nextValidStation()) >= 0) {
                        int i2 = stations[i1].info.x;
                        int j2 = stations[i1].info.y;
                        Resources.doNothing();
                        followingPatient = false;
                    }
                }

                // Confirming in station-picking mode sends the patient on through
                // confirmSelection.
                if (Resources.consumeAction(7) && selectedPatient >= 0) {
                    confirmSelection();
                }

                if (Resources.consumeAction(10)) {
                    selectionMode = 0;
                    followingPatient = true;
                    int k2 = patients[selectedPatient].posX;
                    int l2 = patients[selectedPatient].posY;
                    Resources.doNothing();
                    return;
                }
                break;

            case 2:
                if (Resources.consumeAction(9)) {
                    selectNextPatient();
                } else if (Resources.consumeAction(8)) {
                    selectPreviousPatient();
                }

                // Confirming while the nurse is selected starts doctor browsing at the next doctor
                // after selectedDoctor. The index wraps to 0 past the last doctor, so from -1 it
                // starts at doctor 0.
                if (Resources.consumeAction(7)) {
                    selectionMode = 3;
                    selectedDoctor++;
                    if (selectedDoctor > doctors.length - 1) {
                        selectedDoctor = 0;
                    }

                    int i3 = doctors[selectedDoctor].position.x;
                    int j3 = doctors[selectedDoctor].position.y;
                    Resources.doNothing();
                    return;
                }
                break;

            case 3:
                if (Resources.consumeAction(9)) {
                    selectedDoctor++;
                    if (selectedDoctor > doctors.length - 1) {
                        selectedDoctor = 0;
                    }

                    int k3 = doctors[selectedDoctor].position.x;
                    int l3 = doctors[selectedDoctor].position.y;
                    Resources.doNothing();
                } else if (Resources.consumeAction(8)) {
                    selectedDoctor--;
                    if (selectedDoctor < 0) {
                        selectedDoctor = doctors.length - 1;
                    }

                    int i4 = doctors[selectedDoctor].position.x;
                    int j4 = doctors[selectedDoctor].position.y;
                    Resources.doNothing();
                }

                // Confirming assigns the nurse to the doctor being browsed and returns to
                // nurse-selected mode.
                if (Resources.consumeAction(7)) {
                    selectionMode = 2;
                    nurseDoctor = selectedDoctor;
                }

                if (Resources.consumeAction(10)) {
                    selectionMode = 2;
                    IntPoint point = getNursePosition();
                    int k4 = point.x;
                    int l4 = point.y;
                    Resources.doNothing();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cycles to the next selectable patient, or to the nurse, in left-to-right screen order. Each
     * entry gets the key posX * 1000 + posY; the nurse takes the extra last slot when owned. A
     * patient at (120, 45) has key 120045 and one at (80, 300) has key 80300, so with y below 1000
     * the order is by x and then by y. The loop reads sortAscending's result as entry indices
     * ordered by key.
     */
    public final void selectNextPatient() {
        int[] keys;
        int length = (keys = new int[patientCount + 1]).length;
        IntPoint nurse = null;
        // the last slot stands for the nurse
        if (nurseStation.level > 0) {
            nurse = getNursePosition();
            keys[patientCount] = nurse.x * 1000 + nurse.y;
        }

        int position = -1;
        // With nothing selected in patient mode, the search starts from patient 0's position, so
        // the first press selects the entry after patient 0.
        if (selectedPatient == -1 && selectionMode == 0) {
            selectedPatient = 0;
        }

        for (int j = 0; j < patientCount; j++) {
            keys[j] = patients[j].posX * 1000 + patients[j].posY;
        }

        int[] sorted = Resources.sortAscending(keys);

        // Finds the current selection in the sorted order. If it is not found, position stays -1
        // and the first forward step lands on index 0.
        for (int l1 = 0; l1 < sorted.length; l1++) {
            if (selectionMode == 2 && sorted[l1] == patientCount) {
                position = l1;
                break;
            }

            if (selectionMode == 0 && sorted[l1] == selectedPatient) {
                position = l1;
                break;
            }
        }

        // Bounds the search: after patientCount failed candidates plus one the selection is
        // cleared. This happens when no patient is eligible and there is no nurse.
        int tries = 0;

        while (true) {
            position++;
            if (position > length - 1) {
                position = 0;
            }

            int candidate;
            if ((candidate = sorted[position]) == patientCount && nurseStation.level > 0) {
                selectionMode = 2;
                selectedPatient = -1;
                break;
            }

            // Only patients who are active, visible, arrived and not failed can be selected. The
            // nurse entry is accepted only when nurseStation.level is above 0.
            if (candidate < patientCount && patients[candidate].active && patients[candidate].visible
                    && !patients[candidate].failed && patients[candidate].arrived) {
                selectionMode = 0;
                selectedPatient = candidate;
                break;
            }

            tries++;
            if (tries > patientCount) {
                selectedPatient = -1;
                return;
            }
        }

        // On success the camera follows the chosen patient. For the nurse, following is left
        // unchanged.
        if (selectionMode == 2) {
            if (nurseStation.level > 0) {
                int k2 = nurse.x;
                int l2 = nurse.y;
                Resources.doNothing();
                return;
            }
        } else {
            int i2 = patients[selectedPatient].posX;
            int j2 = patients[selectedPatient].posY;
            Resources.doNothing();
            followingPatient = true;
        }
    }

    /**
     * Mirror of selectNextPatient that steps backwards through the same key order. Below index 0
     * it wraps to patientCount, the last index of the sorted array.
     */
    private void selectPreviousPatient() {
        int[] keys = new int[patientCount + 1];
        IntPoint nurse = null;
        // the last slot stands for the nurse
        if (nurseStation.level > 0) {
            nurse = getNursePosition();
            keys[patientCount] = nurse.x * 1000 + nurse.y;
        }

        int position = -1;
        if (selectedPatient == -1 && selectionMode == 0) {
            selectedPatient = 0;
        }

        for (int j = 0; j < patientCount; j++) {
            keys[j] = patients[j].posX * 1000 + patients[j].posY;
        }

        int[] sorted = Resources.sortAscending(keys);

        for (int l1 = 0; l1 < sorted.length; l1++) {
            if (selectionMode == 2 && sorted[l1] == patientCount) {
                position = l1;
                break;
            }

            if (selectionMode == 0 && sorted[l1] == selectedPatient) {
                position = l1;
                break;
            }
        }

        int tries = 0;

        while (true) {
            // When the current selection was not found, position is -1, so the first step gives -2
            // and wraps to the last entry.
            if (--position < 0) {
                position = patientCount;
            }

            int candidate;
            if ((candidate = sorted[position]) == patientCount && nurseStation.level > 0) {
                selectionMode = 2;
                selectedPatient = -1;
                break;
            }

            if (candidate < patientCount && patients[candidate].active && patients[candidate].visible
                    && !patients[candidate].failed && patients[candidate].arrived) {
                selectionMode = 0;
                selectedPatient = candidate;
                break;
            }

            tries++;
            if (tries > patientCount) {
                selectedPatient = -1;
                return;
            }
        }

        if (selectionMode == 2) {
            int j2 = nurse.x;
            int k2 = nurse.y;
            Resources.doNothing();
            return;
        }

        int i2 = patients[selectedPatient].posX;
        int l2 = patients[selectedPatient].posY;
        Resources.doNothing();
        followingPatient = true;
    }

    /**
     * Sets the pause menu's sound row to text 28 while music is on and 29 while it is off.
     */
    private static void updatePauseItems() {
        System.out.println("SETTING SOUND PAUSE TEXT MUSIC!");
        pauseItems = pauseMenuItems;
        int i;
        if (Resources.musicPlaying) {
            i = 28;
        } else {
            i = 29;
        }

        pauseItems[soundItemIndex] = i;
    }

    /**
     * Stops the game clock through setRunning(false), opens the main pause menu and stops the
     * current sound.
     */
    final void pauseGame() {
        Logger.log(1, "pauseGame called");
        Resources.setRunning(false);
        pauseMode = 0;
        updatePauseItems();
        paused = true;
        game.getClass();
        SoundPlayer.stopSound();
    }

    /**
     * Restarts the game clock except in the shop (7) and the quit popups (13, 14). When music is
     * enabled it plays track 2 in the shop and track 0 elsewhere. lastFrameTime is stamped on both
     * sides of the sound call, so frame timing restarts from the resume moment.
     */
    private void resumeGame() {
        Resources.lastFrameTime = System.currentTimeMillis();
        if (state != 7 && state != 13 && state != 14) {
            Resources.setRunning(true);
        }

        paused = false;
        if (Resources.musicPlaying) {
            int i;
            if (state == 7) {
                i = 2;
            } else {
                i = 0;
            }

            game.soundManager.playSound(i, 1000, game.soundDelay);
        }

        Resources.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Per-frame logic. First it applies camera drags and routes taps to the nurse, patients and
     * stations. Then it handles exit states and the pause menu, and finally runs the branch for
     * the current state. Most branches return, so only one state's logic runs per call. Any
     * Throwable is logged and the frame is dropped.
     */
    protected final void updateGame() {
        try {
            // Drags move the camera only in play or tutorial play with no event open, or in the
            // shop, and never while the upgrade panel is active.
            if (game.dragDeltaX != 0 && (state == 0 && activeEvent == null || state == 10 && activeEvent == null || state == 7)
                    && (upgradeScreen == null || !upgradeScreen.active)) {
                game.cameraX += game.dragDeltaX;
                if (game.cameraX < 0) {
                    game.cameraX = 0;
                }

                // Clamped to 0 first and then to mapWidth - screenWidth. When the screen is wider,
                // that bound is negative and wins; drawHud then recentres the view anyway.
                int j = game.mapWidth - GameCanvas.screenWidth;
                if (game.cameraX > j) {
                    game.cameraX = j;
                }
            }

            if (game.dragDeltaY != 0 && (state == 0 && activeEvent == null || state == 10 && activeEvent == null || state == 7)
                    && (upgradeScreen == null || !upgradeScreen.active)) {
                game.cameraY += game.dragDeltaY;
                if (game.cameraY < 0) {
                    game.cameraY = 0;
                }

                int k = game.mapHeight - GameCanvas.screenHeight;
                if (game.cameraY > k) {
                    game.cameraY = k;
                }
            }

            if (activeEvent == null && !paused && game.isTouched() && (upgradeScreen == null || !upgradeScreen.active)) {
                // Play-mode taps inside the map area try the nurse first and then the patients. A
                // nurse hit clears the touch so that no patient also takes it.
                if (game.touchX > borderWidth && game.touchX < GameCanvas.screenWidth - borderWidth && state == 0 && patients != null) {
                    boolean nurseHit = false;
                    if (nurseStation.level > 0) {
                        int k1 = getNursePosition().x;
                        int i2 = getNursePosition().y;
                        // Nurse hit box: 35 pixels wide, centred 17 pixels left of the nurse point
                        // and reaching 63 pixels up. A nurse at (200, 150) with the camera at (40,
                        // 0) is hit inside x 143 to 178 and y 87 to 150.
                        int j2 = k1 - 17 - game.cameraX;
                        int k2 = i2 - 63 - game.cameraY;
                        if (game.touchInRect(j2, k2, j2 + 35, k2 + 63, 1)) {
                            nurseHit = true;
                            selectionMode = 2;
                            selectedPatient = -1;
                            game.clearTouch();
                        }
                    }

                    if (!nurseHit) {
                        // Every arrived, non-failed patient under the tap is tested without
                        // breaking out of the loop, so the highest-index patient hit becomes the
                        // selection.
                        for (int index = 0; index < patients.length; index++) {
                            Patient person;
                            if ((person = patients[index]) != null && person.arrived && !person.failed) {
                                int l2 = person.getLeft() - game.cameraX;
                                int i3 = person.getTop() - game.cameraY;
                                int j3 = l2 + Patient.getWidth();
                                int k3 = i3 + Patient.getHeight();
                                if (game.touchInRect(l2, i3, j3, k3, 1)) {
                                    selectedPatient = index;
                                    selectionMode = 0;
                                    if (patients[selectedPatient].leaving) {
                                        patients[selectedPatient].finished = true;
                                        beginPatientDialog();
                                    }
                                }
                            }
                        }
                    }
                }

                // Station taps are handled in play and in the shop. In the shop the nurse is
                // tested first, and a nurse hit skips the station loop.
                if ((state == 0 || state == 7) && stations != null) {
                    boolean nurseHit = false;
                    if (state == 7) {
                        Station station;
                        int l3 = (station = nurseStation).left() - game.cameraX;
                        int i4 = station.top() - game.cameraY;
                        int j4 = l3 + station.width();
                        int k4 = i4 + station.height();
                        if (game.touchInRect(l3, i4, j4, k4, 1)) {
                            // The shop addresses the nurse as the entry after the last real
                            // station. purchase is skipped only when the panel is already active
                            // in mode 1.
                            upgradeScreen.selected = stations.length;
                            if (!upgradeScreen.active || upgradeScreen.mode != 1) {
                                upgradeScreen.purchase();
                            }

                            nurseHit = true;
                        }
                    }

                    if (!nurseHit) {
                        for (int i1 = 0; i1 < stations.length; i1++) {
                            Station station1;
                            if ((station1 = stations[i1]) != null) {
                                int l4 = station1.left() - game.cameraX;
                                int i5 = station1.top() - game.cameraY;
                                int j5 = l4 + station1.width();
                                int k5 = i5 + station1.height();
                                if (game.touchInRect(l4, i5, j5, k5, 1)) {
                                    System.out.println(new StringBuffer("clicked station index ").append(i1)
                                            .append(", type ").append(station1.shopIndex).toString());
                                    if (state == 7) {
                                        upgradeScreen.selected = i1;
                                        upgradeScreen.purchase();
                                    } else if (state == 0) {
                                        // With the nurse selected, a tap on a station with
                                        // shopIndex 2 picks the doctor whose slot is that station,
                                        // the last match winning, and assigns the nurse to it.
                                        if (selectionMode == 2) {
                                            if (stations[i1].shopIndex == 2) {
                                                selectedDoctor = -1;

                                                for (int l5 = 0; l5 < doctors.length; l5++) {
                                                    if (doctors[l5].slot == i1) {
                                                        selectedDoctor = l5;
                                                    }
                                                }

                                                if (selectedDoctor >= 0) {
                                                    confirmSelection();
                                                }
                                            }
                                        } else if (selectedPatient >= 0) {
                                            Patient person2;
                                            // The target must be in the patient's valid station
                                            // list, which ends at the first -1. The patient also
                                            // must not be in treatment; otherwise the tap is
                                            // ignored.
                                            int[] options = (person2 = patients[selectedPatient]).getValidStations();
                                            boolean allowed = false;

                                            for (int j6 = 0; j6 < options.length && options[j6] != -1; j6++) {
                                                if (options[j6] == i1 && !person2.inTreatment) {
                                                    allowed = true;
                                                }
                                            }

                                            if (allowed) {
                                                person2.stationIndex = i1;
                                                highlightStation(i1);
                                                confirmSelection();
                                                System.out.println(new StringBuffer("SENDING PATIENT ").append(selectedPatient)
                                                        .append(" TO STATION ").append(i1).toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // State 8 sets the pending flag to true and lets the frame go on. State 6 sets it to
            // false and returns at once.
            if (state == 8) {
                System.out.println("exiting game!!");
                paused = false;
                game.setPendingFlag(true);
            }

            if (state == 6) {
                System.out.println("exiting game!!");
                paused = false;
                game.setPendingFlag(false);
                return;
            }

            // While paused, only the back key and the pause menu are processed.
            if (paused) {
                handleBack();
                handlePauseMenu();
                return;
            }

            if (state == 7) {
                upgradeScreen.update();
                game.updateCamera();
                return;
            }

            // The stage intro lasts at most 4000 ms of game time, and action 10, action 7 or a
            // touch skips it.
            if (state == 9 && !paused) {
                long elapsed;
                if ((elapsed = Resources.getGameTime()) > 4000L) {
                    beginPlay();
                    return;
                }

                if (Resources.consumeAction(10) || Resources.consumeAction(7) || game.hasTouch()) {
                    beginPlay();
                }

                return;
            }

            if (state == 0) {
                updateExpletives();
                long elapsed = Resources.getGameTime();
                timeLeft = levelTime - elapsed;
                // When time runs out, patients who have not yet appeared are deactivated so no
                // more arrive. Admitted patients play out, and checkLevelComplete finishes the
                // level once none is active.
                if (timeLeft <= 0L) {
                    timeLeft = 0L;

                    for (int k1 = 0; k1 < patients.length; k1++) {
                        if (!patients[k1].visible) {
                            patients[k1].active = false;
                        }
                    }
                }

                handleBack();
                if (activeEvent != null) {
                    activeEvent.checkTouch();
                }

                if (highlightActive && Resources.getGameTime() > highlightTime + 250L) {
                    highlightActive = false;
                    highlightedStation = -1;
                }

                // A popup whose reward has been claimed through tryClaim is cleared, which returns
                // input to normal play.
                if (activeEvent != null && activeEvent.tryClaim()) {
                    activeEvent = null;
                }

                if (activeEvent != null && activeEvent.active) {
                    activeEvent.updateIfActive();
                }

                // The camera and stations update when no event is open or when the event is
                // active. An event that exists but is not active (its intro panel) freezes the
                // world.
                boolean flag4 = false;
                if (activeEvent == null) {
                    handleBack();
                    handleSelectionInput();
                    flag4 = true;
                } else if (activeEvent.active) {
                    flag4 = true;
                }

                if (flag4) {
                    game.updateCamera();
                    assignStations();
                    return;
                }

                return;
            }

            // Tutorial play: the first switch reacts to the tap or key each step expects, and the
            // second waits for a world condition before showing the next text.
            if (state == 10) {
                if (Resources.consumeAction(11) || game.isRightKeyTouched()) {
                    state = 13;
                    Resources.setRunning(false);
                }

                switch (tutorialStep) {
                    case 4:
                        // Step 4 goes on with action 7 or with a tap on patient 0, which selects
                        // that patient. If patient 0 is already leaving, the tap also opens the
                        // treatment minigame.
                        if (!Resources.consumeAction(7)) {
                            boolean touched = false;
                            Patient person1;
                            if (game.isTouched() && patients != null && (person1 = patients[0]) != null) {
                                int k3 = person1.getLeft() - game.cameraX;
                                int l3 = person1.getTop() - game.cameraY;
                                int i4 = k3 + Patient.getWidth();
                                int j4 = l3 + Patient.getHeight();
                                if (game.touchInRect(k3, l3, i4, j4, 1)) {
                                    touched = true;
                                    selectedPatient = 0;
                                    if (patients[selectedPatient].leaving) {
                                        patients[selectedPatient].finished = true;
                                        beginPatientDialog();
                                    }
                                }
                            }

                            if (!touched) {
                                break;
                            }
                        }

                        advanceTutorial();
                        break;

                    case 5:
                        // Steps 5, 8, 9 and 13 each wait for a tap on one particular station,
                        // which isTutorialPressed also records as the patient's target. The
                        // patient then heads there with the station highlighted. Step 5 also
                        // accepts action 7 and makes the camera follow the patient.
                        if (!Resources.consumeAction(7) && !isTutorialPressed(0)) {
                            break;
                        }

                        highlightStation(0);
                        patients[selectedPatient].chooseTarget();
                        int k10 = patients[selectedPatient].posX;
                        int j11 = patients[selectedPatient].posY;
                        Resources.doNothing();
                        followingPatient = true;
                        selectionMode = 0;
                        break;

                    case 8:
                        if (isTutorialPressed(5)) {
                            highlightStation(5);
                            patients[selectedPatient].chooseTarget();
                        }
                        break;

                    case 9:
                        if (isTutorialPressed(6)) {
                            highlightStation(6);
                            patients[selectedPatient].chooseTarget();
                        }
                        break;

                    case 11:
                        // Step 11 advances and opens the treatment minigame for the selected
                        // patient.
                        if (!Resources.consumeAction(7) && !isTutorialPressed(6)) {
                            break;
                        }

                        advanceTutorial();
                        beginPatientDialog();
                        break;

                    case 12:
                        if (activeEvent != null) {
                            activeEvent.checkTouch();
                        }
                        break;

                    case 13:
                        if (isTutorialPressed(0)) {
                            highlightStation(0);
                            patients[selectedPatient].chooseTarget();
                        }
                        break;

                    default:
                        break;
                }

                updateExpletives();
                switch (tutorialStep) {
                    case 0: {
                        long l3 = Resources.gameTime - tutorialStepStart;
                        // Timed steps measure game time from tutorialStepStart, which is set when
                        // their text popup closes. Step 0 advances after 2000 ms, or after 1000 ms
                        // on screens 160 pixels tall or less.
                        if (GameCanvas.screenHeight <= 160) {
                            if (l3 > 1000L) {
                                advanceTutorial();
                            }
                            break;
                        }

                        if (l3 > 2000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    case 1:
                        // Steps 1, 2, 5, 7 and 8 advance when a patient reaches a given waypoint,
                        // station or treatment progress. Step 6 advances when patient 0 leaves
                        // treatment.
                        if (patients[0].nextWaypoint == 18) {
                            advanceTutorial();
                        }
                        break;

                    case 2:
                        if (patients[0].currentStation == 3) {
                            advanceTutorial();
                        }
                        break;

                    case 3: {
                        long l4;
                        if ((l4 = Resources.gameTime - tutorialStepStart) > 2000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    case 5:
                        if (patients[0].currentStation == 0 && patients[0].progress == 1) {
                            advanceTutorial();
                        }
                        break;

                    case 6:
                        if (!patients[0].inTreatment) {
                            advanceTutorial();
                        }
                        break;

                    case 7:
                        if (patients[1].currentStation == 3) {
                            advanceTutorial();
                        }
                        break;

                    case 8:
                        if (patients[0].currentStation == 5) {
                            advanceTutorial();
                        }
                        break;

                    case 9:
                        if (patients[0].nextWaypoint == 14) {
                            // On screens 160 pixels tall or less, step 10's text popup is skipped:
                            // tutorialStep goes up without entering state 11, so step 10's check
                            // runs at once in state 10.
                            if (GameCanvas.screenHeight > 160) {
                                advanceTutorial();
                            } else {
                                tutorialStep++;
                            }

                            patients[1].adjustPatience(-200000);
                        }
                        break;

                    case 10:
                        if (patients[0].leaving) {
                            advanceTutorial();
                            patients[1].adjustPatience(-200000);
                        }
                        break;

                    case 12:
                        if (activeEvent == null) {
                            advanceTutorial();
                            patients[1].adjustPatience(-200000);
                            break;
                        }

                        if (activeEvent.active) {
                            activeEvent.updateIfActive();
                        }

                        // The minigame ends when its reward is claimed. The state is forced back
                        // to 10 and patient 0's station target is cleared, and on the next frame
                        // activeEvent is null, so step 12 advances.
                        if (activeEvent.active && activeEvent.started && activeEvent.tryClaim()) {
                            activeEvent = null;
                            state = 10;
                            patients[0].stationIndex = -1;
                        }
                        break;

                    case 13:
                        if (cash > 0) {
                            advanceTutorial();
                            patients[1].adjustPatience(-200000);
                        }
                        break;

                    case 14: {
                        long l5;
                        if ((l5 = Resources.gameTime - tutorialStepStart) > 4000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    case 15: {
                        long time = Resources.gameTime - tutorialStepStart;
                        // One second into step 15, patient 1 is forced to fail with patience -1.
                        // The step advances after four seconds.
                        if (!patients[1].failed && time > 1000L) {
                            patients[1].patience = -1;
                            patients[1].fail();
                        }

                        if (time > 4000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    case 16: {
                        long l6;
                        if ((l6 = Resources.gameTime - tutorialStepStart) > 2000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    case 17: {
                        long l7;
                        if ((l7 = Resources.gameTime - tutorialStepStart) > 2000L) {
                            advanceTutorial();
                        }
                        break;
                    }

                    default:
                        break;
                }

                if (highlightActive && Resources.getGameTime() > highlightTime + 250L) {
                    highlightActive = false;
                    highlightedStation = -1;
                }

                game.updateCamera();
                assignStations();
                return;
            }

            // Tutorial text popup. The back key opens the quit popup (14). The left soft key, or a
            // tap in the Ok area, returns to tutorial play and restarts the game clock.
            if (state == 11) {
                if (Resources.consumeAction(11) || game.isRightKeyTouched()) {
                    state = 14;
                    Resources.setRunning(false);
                }

                if (game.isLeftKeyTouched() || game.touchX > 101 && game.touchX < 150 && game.touchY > 288 && game.touchY < 340) {
                    state = 10;
                    Resources.setRunning(true);
                    // Only the steps with timed checks restamp tutorialStepStart, so their delay
                    // counts from the moment the popup closes.
                    if (tutorialStep == 0 || tutorialStep == 3 || tutorialStep == 14 || tutorialStep == 15
                            || tutorialStep == 16 || tutorialStep == 17) {
                        tutorialStepStart = Resources.gameTime;
                    }

                    // Closing step 7's text brings patient 1 in, aimed at station 3, and counts
                    // the admission.
                    if (tutorialStep == 7) {
                        patients[1].stationIndex = 3;
                        patients[1].visible = true;
                        patients[1].chooseTarget();
                        arrivedCount++;
                    }

                    if (tutorialStep == 18) {
                        state = 8;
                    }
                }

                return;
            }

            // In the tutorial quit popups, action 10 or the left key leaves the level through
            // state 6. Action 11 or the right key goes back to the state the popup came from: 13
            // returns to 10 and 14 returns to 11.
            if (state == 13 || state == 14) {
                if (Resources.consumeAction(10) || game.isLeftKeyTouched()) {
                    if (state == 13) {
                        state = 10;
                    } else {
                        state = 11;
                    }

                    state = 6;
                    Resources.setRunning(true);
                }

                if (Resources.consumeAction(11) || game.isRightKeyTouched()) {
                    if (state == 13) {
                        state = 10;
                    } else {
                        state = 11;
                    }

                    Resources.setRunning(true);
                }

                return;
            }

            if (state == 1) {
                // The Ok soft key covers the whole screen here, so a tap arrives as the left key.
                if (Resources.consumeAction(10) || Resources.consumeAction(7) || game.isLeftKeyTouched() || game.touchX > 82 && game.touchX < 160 && game.touchY > 360 && game.touchY < 400) {
                    // After the results screen, finishing the last hospital shows the completion
                    // screen (12). Otherwise the level is left through state 6.
                    if (gameCompleted) {
                        state = 12;
                        return;
                    }

                    state = 6;
                }
                return;
            }

            if (state != 12) {
                return;
            }

            if (Resources.consumeAction(10) || Resources.consumeAction(7) || game.isLeftKeyTouched()) {
                state = 6;
            }
            return;
        } catch (Throwable throwable) {
            Logger.log(1, new StringBuffer("exception in updateGame: ").append(throwable).toString());
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * Clears the game clock so that timeLeft in state 0 counts the full levelTime from here rather
     * than from the start of the intro.
     */
    private void beginPlay() {
        state = 0;
        resetCounter = 0;
        Resources.gameTime = 0L;
    }

    /**
     * Puts the patient in the first empty waiting slot and returns that slot, or -1 when all three
     * are taken.
     */
    public final int addWaitingPatient(int i) {
        int j = -1;

        for (int k = 0; k < waitingSlots.length; k++) {
            if (waitingSlots[k] == -1) {
                waitingSlots[k] = i;
                j = k;
                break;
            }
        }

        System.out.println(new StringBuffer("Adding patient ").append(i).append(" to slot ").append(j).toString());
        return j;
    }

    /**
     * Runs every play frame. It rebuilds which patient claims each station, finds the first free
     * chair and admits at most one newly arrived patient. It then updates admitted patients and
     * spawns their puffs, and moves the waiting queue forward one step.
     */
    private void assignStations() {
        for (int i = 0; i < stations.length; i++) {
            stations[i].group = -1;
        }

        waitingCount = 0;

        // A waiting patient's target is ignored, so it claims no station from the target.
        for (int j = 0; j < arrivedCount; j++) {
            int k = patients[j].getTargetStation();
            if (patients[j].waiting) {
                k = -1;
            }

            int l;
            // A patient standing at a station above index 2 claims it. For rooms (shopIndex 3) the
            // matching doctor's slot station is claimed as well.
            if ((l = patients[j].currentStation) > 2 && l < stations.length) {
                stations[l].group = j;
                if (stations[l].shopIndex == 3) {
                    stations[l].group = j;

                    for (int k1 = 0; k1 < doctors.length; k1++) {
                        if (doctors[k1].roomIndex == l) {
                            stations[doctors[k1].slot].group = j;
                            break;
                        }
                    }
                }
            }

            if (k >= 0 && k < stations.length) {
                // Targets 0 to 2 are only counted. When the third such patient appears, station 0
                // is marked claimed.
                if (k < 3) {
                    waitingCount++;
                    if (waitingCount == 3) {
                        stations[0].group = j;
                    }
                } else {
                    if (stations[k].shopIndex == 3) {
                        stations[k].group = j;

                        for (int l1 = 0; l1 < doctors.length; l1++) {
                            if (doctors[l1].roomIndex == k) {
                                stations[doctors[l1].slot].group = j;
                                break;
                            }
                        }

                        continue;
                    }

                    // A free target is claimed. If the target is taken and the patient stands at a
                    // station, it claims that station instead.
                    if (stations[k].group < 0) {
                        stations[k].group = j;
                    } else if (l >= 0) {
                        stations[l].group = j;
                    }
                }
            }
        }

        freeChair = -1;

        // freeChair becomes the lowest unclaimed chair station, or -1 when every chair is claimed.
        for (int i1 = 3; i1 < 3 + chairCount; i1++) {
            if (stations[i1].group < 0) {
                freeChair = i1;
                break;
            }
        }

        // Admits only the first eligible patient per call: one that is active, not yet visible and
        // past its arrival time while a chair is free. That patient is seated there. Arrivals due
        // together are thus spread over successive frames.
        for (int j1 = 0; j1 < patients.length; j1++) {
            if (!patients[j1].visible && patients[j1].active) {
                int arrival = patients[j1].arrivalTime;
                if (Resources.getGameTime() > arrival && freeChair >= 0) {
                    patients[j1].stationIndex = freeChair;
                    patients[j1].visible = true;
                    patients[j1].chooseTarget();
                    arrivedCount++;
                    break;
                }
            }
        }

        for (int k1 = 0; k1 < arrivedCount; k1++) {
            patients[k1].update();
            // Every tenth frame, each failed patient spawns a puff three quarters of the sprite
            // offset above its feet.
            if (game.frameCounter % 10 == 0 && patients[k1].failed) {
                int l1 = patients[k1].posX;
                int i2 = patients[k1].posY - patients[k1].baseSprite.offsetY * 3 / 4;
                int j2 = l1;

                for (int j = 1; j < puff.length; j++) {
                    puff[j - 1] = puff[j];
                }

                puff[puff.length - 1] = new Actor(this, j2, i2);
            }
        }

        // move waiting patients up into free slots
        for (int k2 = 0; k2 < waitingSlots.length - 1; k2++) {
            // Each pass moves an entry up by at most one slot. [-1,-1,5] becomes [-1,5,-1] and
            // then [5,-1,-1] on the next call, and setDestination gives the moved patient its new
            // slot each time.
            if (waitingSlots[k2] == -1) {
                waitingSlots[k2] = waitingSlots[k2 + 1];
                waitingSlots[k2 + 1] = -1;
                if (waitingSlots[k2] >= 0) {
                    patients[waitingSlots[k2]].setDestination(k2);
                }
            }
        }
    }

    /**
     * Draws the pause menu while paused, and otherwise the view for the current state. It ends
     * with the play-mode soft keys, drawn only in play or while paused.
     */
    public final void paint(Graphics graphics) {
        try {
            if (paused) {
                game.drawBackground(graphics);
                switch (pauseMode) {
                    case 0:
                    case 3:
                        game.overlay.setFont(0);
                        game.drawMenuList(graphics, pauseItems, pauseSelection, 180, game.getText(75));
                        if (pauseMode == 3) {
                            // Sound notice: a 120 by 150 panel centred on screen with a 2-pixel
                            // black frame. It shows text 100 while music is on and 101 while it is
                            // off.
                            int k = (GameCanvas.screenHeight - 150) / 2;
                            int i1 = (GameCanvas.screenWidth - 120) / 2;
                            graphics.setColor(0);
                            graphics.fillRect(i1 - 2, k - 2, 124, 154);
                            graphics.setColor(29, 109, 131);
                            graphics.fillRect(i1, k, 120, 150);
                            game.overlay.setFont(2);
                            String s2;
                            if (Resources.musicPlaying) {
                                s2 = game.getText(100);
                            } else {
                                s2 = game.getText(101);
                            }

                            game.overlay.drawWrapped(graphics, s2, i1 + 5, k + 40, i1 + 120 - 5, k + 150, 2);
                        }
                        break;

                    // Both confirm menus list the same two text ids. Row 0 is the first item,
                    // which handlePauseMenu treats as back.
                    case 1: {
                        int[] items = {3, 2};
                        game.drawMenuList(graphics, items, pauseSelection, 180, game.getText(0));
                        break;
                    }

                    case 2: {
                        game.overlay.setFont(0);
                        int[] items = {3, 2};
                        game.drawMenuList(graphics, items, pauseSelection, 180, game.getText(0));
                        break;
                    }

                    default:
                        break;
                }
            } else if (state == 7) {
                if (GameCanvas.screenWidth > game.mapWidth) {
                    game.cameraX = -(GameCanvas.screenWidth - game.mapWidth) / 2;
                }

                upgradeScreen.draw(graphics);
            } else if (state == 2) {
                // nothing is drawn in this state
            } else if (state == 1) {
                Resources.clearScreen(graphics);
                if (game.menuBgImage == null) {
                    game.menuBgImage = Resources.loadImage("/background_star.png");
                }

                GameCanvas.drawCentered(graphics, game.menuBgImage, 0);
                game.overlay.setFont(2);
                // Row spacing comes from the screen height. For height 400, rows start at y 106
                // (100 - 10 + 16) and each following line is 32 pixels lower.
                int i = GameCanvas.screenHeight / 4 - 10;
                int k1 = GameCanvas.screenHeight / 25;
                game.overlay.drawWrapped(graphics, game.getText(64), 0, GameCanvas.screenHeight / 8,
                        GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
                int j1 = i + k1;
                String s2 = "";
                switch (starsAwarded) {
                    case 0:
                        s2 = game.getText(65);
                        break;

                    case 1:
                        s2 = game.getText(66);
                        break;

                    case 2:
                        s2 = game.getText(67);
                        break;

                    case 3:
                        s2 = game.getText(68);
                        break;

                    default:
                        break;
                }
                int l1 = game.overlay.stringWidth(s2);
                // Centres a block three star-widths wide plus the rating text. Only row
                // starsAwarded of the four-row star strip is drawn, so 0 stars shows the top row.
                int k2 = (GameCanvas.screenWidth - game.starsImage.getWidth() * 3 - l1) / 2;
                int j2 = game.starsImage.getHeight() / 4;
                GameCanvas.drawImageClipped(graphics, game.starsImage, k2, j1 + 2, 0, j2 * starsAwarded,
                        game.starsImage.getWidth(), j2 * (1 + starsAwarded));
                game.overlay.drawCentered(graphics, s2, j1, GameCanvas.screenWidth);
                j1 += (k1 << 1) + 10;
                game.overlay.drawCentered(graphics,
                        new StringBuffer(String.valueOf(game.getText(69))).append(" ").append(curedCount).append(" - ")
                        .append(game.getText(74)).append(" ").append(arrivedCount - curedCount).toString(), j1, GameCanvas.screenWidth);
                j1 += k1 << 1;
                game.overlay.drawCentered(graphics,
                        new StringBuffer(String.valueOf(game.getText(70))).append(" $").append(previousBest).toString(), j1,
                        GameCanvas.screenWidth);
                j1 += k1 << 1;
                game.overlay.drawCentered(graphics,
                        new StringBuffer(String.valueOf(game.getText(71))).append(" $").append(cash).toString(), j1,
                        GameCanvas.screenWidth);
                j1 += k1 << 1;
                int i3;
                // The improvement shown is cash minus the previous best, floored at 0;
                // checkLevelComplete banks the same amount.
                if ((i3 = cash - previousBest) < 0) {
                    i3 = 0;
                }

                game.overlay.drawCentered(graphics,
                        new StringBuffer(String.valueOf(game.getText(72))).append(" $").append(i3).toString(), j1,
                        GameCanvas.screenWidth);
                j1 += k1 << 1;
                game.overlay.drawCentered(graphics,
                        new StringBuffer(String.valueOf(game.getText(73))).append(" $").append(game.money).toString(), j1,
                        GameCanvas.screenWidth);
                j1 += k1 << 1;
                if (hospitalUnlocked) {
                    // The hospital number shown is the one just completed. On the final level
                    // levelScroll does not advance, so 1 is added.
                    int k3 = Resources.levelScroll / 5;
                    if (Resources.levelScroll == 24) {
                        k3++;
                    }

                    String s3 = game.getText(123);
                    String s4 = Resources.replacePlaceholder(s3, "$", String.valueOf(k3));
                    game.overlay.drawCentered(graphics, s4, j1, GameCanvas.screenWidth);
                }
                game.drawSoftKeys(graphics, game.getText(24), "");
            } else if (state == 12) {
                Resources.clearScreen(graphics);
                if (game.menuBgImage == null) {
                    game.menuBgImage = Resources.loadImage("/background_star.png");
                }

                GameCanvas.drawCentered(graphics, game.menuBgImage, 0);
                game.overlay.setFont(2);
                game.overlay.drawWrapped(graphics, game.getText(122), 0, GameCanvas.screenHeight / 3,
                        GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
                game.drawSoftKeys(graphics, game.getText(24), "");
            } else if (state == 3) {
                game.drawSoftKeys(graphics, game.getText(24), "");
            } else if (state == 0) {
                drawHud(graphics);
            } else if (state == 9) {
                drawHud(graphics);
                paintStageInfo(graphics);
            } else if (state == 10) {
                drawHud(graphics);
                String s2 = game.getText(1);
                String s5 = "";
                if (activeEvent != null && !activeEvent.active) {
                    s5 = game.getText(24);
                }

                game.drawSoftKeys(graphics, s5, s2);
            } else if (state == 11) {
                drawHud(graphics);
                int j;
                // Tutorial panel: always full width, and 80 percent of the screen height unless
                // that is 160 or less, when it fills the screen. A 320-pixel screen gives a
                // 256-pixel panel at y 32, and a 180-pixel screen gives the whole screen.
                if ((j = GameCanvas.screenWidth) <= 132) {
                    j = GameCanvas.screenWidth;
                }

                int l = GameCanvas.screenWidth / 2 - j / 2;
                int j1;
                if ((j1 = (GameCanvas.screenHeight << 3) / 10) <= 160) {
                    j1 = GameCanvas.screenHeight;
                }

                int k1 = (GameCanvas.screenHeight - j1) / 2;
                graphics.setColor(0);
                graphics.fillRect(l - 2, k1 - 2, j + 4, j1 + 9);
                graphics.setColor(29, 109, 131);
                graphics.fillRect(l, k1, j, j1 + 5);
                try {
                    game.overlay.setFont(2);
                    int l1 = tutorialTexts[tutorialStep];
                    game.overlay.drawWrapped(graphics, game.getText(l1), l, k1 + 60, l + j, k1 + j1, 2);
                    game.drawSoftKeys(graphics, game.getText(99), game.getText(1));
                } catch (Exception exception1) {
                }
            } else if (state == 13 || state == 14) {
                drawHud(graphics);
                // The quit popup uses the same size rule as the tutorial panel, with its text
                // started two lines above the vertical centre.
                popupWidth = GameCanvas.screenWidth;
                if (popupWidth <= 132) {
                    popupWidth = GameCanvas.screenWidth;
                }

                popupX = GameCanvas.screenWidth / 2 - popupWidth / 2;
                popupHeight = (GameCanvas.screenHeight << 3) / 10;
                if (popupHeight <= 160) {
                    popupHeight = GameCanvas.screenHeight;
                }

                popupY = (GameCanvas.screenHeight - popupHeight) / 2;
                graphics.setColor(0);
                graphics.fillRect(popupX - 2, popupY - 2, popupWidth + 4, popupHeight + 4);
                graphics.setColor(29, 109, 131);
                graphics.fillRect(popupX, popupY, popupWidth, popupHeight);
                game.overlay.setFont(2);
                game.overlay.drawWrapped(graphics, game.getText(126), popupX + 5,
                        popupY + popupHeight / 2 - (game.overlay.lineHeight << 1),
                        popupX + popupWidth - 5, popupY + popupHeight, 2);
                game.drawSoftKeys(graphics, game.getText(24), game.getText(59));
            } else if (state == 4) {
                game.drawSoftKeys(graphics, game.getText(24), "");
            }

            if (state != 0 && !paused) {
                return;
            }

            String s7 = "";
            String s6 = "";
            if (paused) {
                if (pauseMode == 3) {
                    s6 = "";
                    s7 = game.getText(1);
                } else {
                    s7 = game.getText(1);
                }
            } else if (state == 0) {
                // Play-mode left soft key: text 24 while an event waits to start, text 78 while
                // picking a station or a doctor, and blank otherwise.
                if (activeEvent != null && !activeEvent.active) {
                    s6 = game.getText(24);
                } else if (selectionMode == 1 || selectionMode == 3) {
                    s6 = game.getText(78);
                }

                s7 = game.getText(26);
            }

            game.drawSoftKeys(graphics, s6, s7);
            return;
        } catch (Exception exception) {
            Logger.log(1, new StringBuffer("exception in paintgame: ").append(exception).toString());
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Draws the world, the top panel with its time and score bars, the puffs, the current event
     * and the side borders. When the screen is wider than the map it first sets a negative cameraX
     * so the map is centred.
     */
    private void drawHud(Graphics graphics) {
        if (GameCanvas.screenWidth > game.mapWidth) {
            game.cameraX = -(GameCanvas.screenWidth - game.mapWidth) / 2;
        }

        System.currentTimeMillis();
        paintWorld(graphics, false);
        if (GameCanvas.screenHeight > 160) {
            graphics.drawImage(topPanel, 0, 0, 20);
            int k;
            if (!game.tutorialMode) {
                // Time bar: 66 pixels scaled by the share of time left, drawn by clipping the
                // overlay from x 173. With 30000 of 60000 ms left it is 33 pixels wide. In the
                // tutorial it stays full.
                k = (int) (66L * timeLeft / levelTime);
            } else {
                k = 66;
            }

            graphics.setClip(173, 0, k, GameCanvas.screenHeight);
            graphics.drawImage(topPanelOverlay, 0, 0, 20);
            // Score bar: 66 pixels split into three 22-pixel bands, one per star threshold. With
            // thresholds 100, 200 and 400, cash 50 gives 11 pixels and cash 300 gives (100 * 66 /
            // 200 + 132) / 3 = 55.
            int j;
            if (cash > scoreThresholds[3]) {
                j = 66;
            } else if (cash > scoreThresholds[2]) {
                j = ((cash - scoreThresholds[2]) * 66 / (scoreThresholds[3] - scoreThresholds[2]) + 132) / 3;
            } else if (cash > scoreThresholds[1]) {
                j = ((cash - scoreThresholds[1]) * 66 / (scoreThresholds[2] - scoreThresholds[1]) + 66) / 3;
            } else {
                int i3;
                j = (i3 = 66 * cash / scoreThresholds[1]) / 3;
            }

            graphics.setClip(92, 0, j, GameCanvas.screenHeight);
            graphics.drawImage(topPanelOverlay, 0, 0, 20);
            game.overlay.setFont(3);
            if (GameCanvas.screenWidth <= 132) {
                game.overlay.drawString(graphics, new StringBuffer().append(cash).toString(), 18, 2);
            } else {
                game.overlay.drawString(graphics, new StringBuffer().append(cash).toString(), 18, 2);
            }

            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        paintExpletives(graphics);
        if (activeEvent != null) {
            if (activeEvent.active) {
                activeEvent.paint(graphics);
            } else {
                // An event that has not started shows an intro panel: a generic line, then a
                // message chosen by flagIndex. Values 0 to 5 map to texts 112, 106, 108, 110, 114
                // and 116.
                int i1 = activeEvent.flagIndex;
                RewardPopup reward = activeEvent;
                int j1 = i1;
                String s2 = "";
                if (j1 == 1) {
                    s2 = game.getText(106);
                } else if (j1 == 2) {
                    s2 = game.getText(108);
                } else if (j1 == 3) {
                    s2 = game.getText(110);
                } else if (j1 == 0) {
                    s2 = game.getText(112);
                } else if (j1 == 4) {
                    s2 = game.getText(114);
                } else if (j1 == 5) {
                    s2 = game.getText(116);
                }
                Image img = reward.owner.game.miniGamePanelImage;
                int k1 = (GameCanvas.screenWidth - img.getWidth()) / 2;
                int l1 = (GameCanvas.screenHeight - img.getHeight()) / 2;
                graphics.drawImage(img, k1, l1, 0);
                int left;
                // Text is inset 13 pixels from each side of the panel and starts 26 pixels below
                // its top.
                int right = (left = k1 + 13) + img.getWidth() - 26;
                int top = l1 + 26;
                int bottom = GameCanvas.screenHeight;
                TextRenderer fontDrawer;
                (fontDrawer = reward.owner.game.overlay).setFont(2);
                fontDrawer.drawWrapped(graphics, reward.owner.game.getText(9), left, top, right, bottom, 2);
                fontDrawer.drawWrapped(graphics, s2, left, top + (fontDrawer.lineHeight << 1), right, bottom, 2);
            }
        }
        System.currentTimeMillis();
        paintBorders(graphics);
    }

    /**
     * Covers the area outside the map with the side border images, starting below the 24-pixel top
     * strip. A 320-pixel screen with a 240-pixel map gives 40-pixel bars at x 0 and x 280.
     */
    public final void paintBorders(Graphics graphics) {
        if (GameCanvas.screenWidth > game.mapWidth) {
            borderWidth = (GameCanvas.screenWidth - game.mapWidth) / 2;
            graphics.setColor(0);
            graphics.fillRect(0, 24, borderWidth, GameCanvas.screenHeight);
            graphics.setClip(0, 24, borderWidth, GameCanvas.screenHeight);
            graphics.drawImage(borderLeft, 0, 0, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int i = GameCanvas.screenWidth - borderWidth;
            graphics.fillRect(i, 24, borderWidth, GameCanvas.screenHeight);
            graphics.setClip(i, 24, borderWidth, GameCanvas.screenHeight);
            graphics.drawImage(borderRight, i, 0, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Stage intro panel with the hospital-stage title and one row per star level, showing its star
     * image and required cash. Row 0 shows three stars and threshold 3, and row 2 one star and
     * threshold 1.
     */
    private void paintStageInfo(Graphics graphics) {
        int k = Resources.getGameTime();
        int i = (GameCanvas.screenWidth - 120) / 2;
        int j;
        // the panel slides in during the first second
        if (k < 1000) {
            // On a 320-pixel screen the panel rests at y 85 and starts 235 pixels lower, at the
            // bottom edge. At 500 ms it is at 85 + 117 = 202.
            int distance = (GameCanvas.screenHeight + 150) / 2;
            j = (GameCanvas.screenHeight - 150) / 2 + distance * (1000 - k) / 1000;
        } else {
            j = (GameCanvas.screenHeight - 150) / 2;
        }

        graphics.setColor(0);
        graphics.fillRect(i - 2, j - 2, 124, 154);
        graphics.setColor(29, 109, 131);
        graphics.fillRect(i, j, 120, 150);
        int l = game.starsImage.getHeight() / 4;
        game.overlay.setFont(2);
        game.overlay.drawCentered(graphics,
                new StringBuffer(String.valueOf(game.getText(63))).append(" ").append(Resources.levelScroll / 5 + 1)
                .append(" - ").append(Resources.levelScroll % 5 + 1).toString(), j + 5, GameCanvas.screenWidth);
        game.overlay.setFont(3);

        for (int i1 = 0; i1 < 3; i1++) {
            GameCanvas.drawImageClipped(graphics, game.starsImage, i + 20, j + i1 * 30 + 45, 0, l * (3 - i1),
                    game.starsImage.getWidth(), l * (4 - i1));
            game.overlay.drawWrapped(graphics, new StringBuffer("$").append(scoreThresholds[3 - i1]).toString(),
                    i, j + i1 * 30 + 45, i + 120 - 20, j + i1 * 30 + 75, 3);
        }
    }

    /**
     * Reads a whole class-path resource byte by byte and decodes it with the platform default
     * charset. Any exception, including a missing resource (getResourceAsStream returns null),
     * gives an empty string. splitString then yields one empty line, which the parsers skip.
     */
    private String readResource(String s) {
        String s1 = "";

        try {
            InputStream inputstream = getClass().getResourceAsStream(s);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

            int i;
            while ((i = inputstream.read()) != -1) {
                bytearrayoutputstream.write(i);
            }
            inputstream.close();

            return new String(bytearrayoutputstream.toByteArray());
        } catch (Exception exception) {
            System.out.println(exception);
        }

        return s1;
    }

    /**
     * Parses tileconfig.cfg. For each image used by this map it loads either a static image or a
     * sprite sheet with its frame data, and it records a per-image vertical draw offset. It also
     * reads station sizes, then depth-sorts the non-carpet tiles.
     */
    private void loadTiles() {
        String[] as1 = splitString(readResource("/tileconfig.cfg"), "\r\n");
        int i = 0;

        while (i < as1.length) {
            String[] as2 = splitString(as1[i++], " ");
            if (as2[0].equals("IMAGES")) {
                System.out.println("Loading Tile Images");
                game.iconCount = Integer.parseInt(as2[1]);
                game.iconImages = new Image[game.iconCount];
                game.iconSprites = new SpriteSheet[game.iconCount];
                game.iconIndexes = new int[game.iconCount];

                for (int i4 = 0; i4 < game.iconCount; i4++) {
                    // The line is consumed even for unused images, so the parser stays aligned
                    // with the per-image lines.
                    String[] as3 = splitString(as1[i++], ",");
                    if (game.visibleFlags[i4]) {
                        String s3 = as3[1];
                        int l4 = Integer.parseInt(as3[2]);
                        String s4;
                        // Each image line holds a name in field 1, a vertical offset in field 2
                        // and a kind in field 3. The kind "tile" is a plain PNG; any other kind
                        // loads a name + "New0.png" sheet with its name + "New.dat" frames.
                        if ((s4 = as3[3]).equals("tile")) {
                            if (i4 == 0) {
                                // Image 0 is themed by level: levels 0 to 9 (hospitals 1 and 2)
                                // use the default folder, 10 to 19 use theme1 and the rest theme2.
                                // Image 14 uses the same split for its sheet image but always the
                                // same frame data.
                                if (Resources.levelScroll >= 0 && Resources.levelScroll < 10) {
                                    game.iconImages[0] = Resources.loadImage("/wall.png");
                                } else if (Resources.levelScroll > 9 && Resources.levelScroll < 20) {
                                    game.iconImages[0] = Resources.loadImage("/theme1/wall.png");
                                } else {
                                    game.iconImages[0] = Resources.loadImage("/theme2/wall.png");
                                }
                            } else {
                                game.iconImages[i4] = Resources.loadImage(new StringBuffer("/").append(s3).append(".png").toString());
                            }
                        } else if (i4 == 14) {
                            if (Resources.levelScroll >= 0 && Resources.levelScroll < 10) {
                                Image image = Resources.loadImage("/xrayNew0.png");
                                DataInputStream datainputstream = Resources.openResourceStream("/xrayNew.dat");
                                SpriteSheet activesprite;
                                (activesprite = new SpriteSheet()).setPrimaryImage(0, image);
                                activesprite.load(datainputstream);
                                game.iconSprites[i4] = activesprite;
                            } else if (Resources.levelScroll > 9 && Resources.levelScroll < 20) {
                                Image image = Resources.loadImage("/theme1/xrayNew0.png");
                                DataInputStream datainputstream = Resources.openResourceStream("/xrayNew.dat");
                                SpriteSheet activesprite;
                                (activesprite = new SpriteSheet()).setPrimaryImage(0, image);
                                activesprite.load(datainputstream);
                                game.iconSprites[i4] = activesprite;
                            } else {
                                Image image = Resources.loadImage("/theme2/xrayNew0.png");
                                DataInputStream datainputstream = Resources.openResourceStream("/xrayNew.dat");
                                SpriteSheet activesprite;
                                (activesprite = new SpriteSheet()).setPrimaryImage(0, image);
                                activesprite.load(datainputstream);
                                game.iconSprites[i4] = activesprite;
                            }
                        } else {
                            Image image = Resources.loadImage(new StringBuffer("/").append(s3).append("New0.png").toString());
                            DataInputStream datainputstream =
                                    Resources.openResourceStream(new StringBuffer("/").append(s3).append("New.dat").toString());
                            SpriteSheet activesprite;
                            (activesprite = new SpriteSheet()).setPrimaryImage(0, image);
                            activesprite.load(datainputstream);
                            game.iconSprites[i4] = activesprite;
                        }
                        // The offset is subtracted from the part's y when drawing, so a part's y
                        // acts as its base line.
                        game.iconIndexes[i4] = l4;
                    }
                }
            } else if (as2[0].equals("STATIONSIZES")) {
                int j = Integer.parseInt(as2[1]);
                stationSizes = new IntPoint[j];

                for (int j4 = 0; j4 < j; j4++) {
                    String[] as4 = splitString(as1[i++], ",");
                    stationSizes[j4] = new IntPoint(Integer.parseInt(as4[0]), Integer.parseInt(as4[1]));
                }
            }
        }

        // Sorts tileOrder from index carpetCount to the end by tile y, leaving the carpet prefix
        // in file order.
        sortByDepth(game.tileOrder, carpetCount, tiles.length - 1);
    }

    /**
     * Loads the stage's patient schedule, star thresholds and time limit. Stage file names are
     * 1-based: levelScroll 7 reads level2-3.pat.
     */
    private void loadLevelData() {
        int i = Resources.levelScroll % 5 + 1;
        int j = Resources.levelScroll / 5 + 1;
        String s2;
        if (game.tutorialMode) {
            s2 = readResource("/leveltutorial.pat");
        } else {
            s2 = readResource(new StringBuffer("/level").append(j).append("-").append(i).append(".pat").toString());
        }
        String[] as1 = splitString(s2, "\r\n");
        int k = 0;

        while (k < as1.length) {
            String[] as2 = splitString(as1[k++], " ");
            if (as2[0].equals("PATIENTS")) {
                System.out.println("loading patients");
                patientCount = Integer.parseInt(as2[1]);
                patients = new Patient[patientCount];

                for (int j1 = 0; j1 < patientCount; j1++) {
                    String[] as3 = splitString(as1[k], ",");
                    int l1 = Integer.parseInt(as3[0]);
                    // Arrival times are doubled, so a file value of 1500 admits the patient after
                    // 3000 ms of game time. TIME is doubled the same way.
                    int arrival = Integer.parseInt(as3[1]) * 200 / 100;
                    patients[j1] = new Patient(this, l1, j1, arrival);
                    k++;
                }
            } else if (as2[0].equals("SCORES")) {
                for (int l = 0; l < 3; l++) {
                    scoreThresholds[l + 1] = Integer.parseInt(as2[l + 1]);
                }
            } else if (as2[0].equals("TIME")) {
                levelTime = Integer.parseInt(as2[1]) * 200 / 100;
            }
        }
    }

    /**
     * Clears doctor combos, the nurse assignment, every patient and the waiting queue, and drops
     * any event. It then starts the level again with resetGame(false), skipping the shop.
     */
    private void restartLevel() {
        for (int i = 0; i < doctors.length; i++) {
            Doctor doctor;
            (doctor = doctors[i]).comboCount = 0;
            doctor.comboAilment = -1;
        }

        nurseDoctor = -1;

        for (int j = 0; j < patients.length; j++) {
            patients[j].reset();
        }

        for (int k = 0; k < waitingSlots.length; k++) {
            waitingSlots[k] = -1;
        }

        activeEvent = null;
        resetGame(false);
    }

    /**
     * Splits on an exact separator string and keeps empty fields. "a,,b" gives ["a", "", "b"],
     * "a," gives ["a", ""] and "" gives [""], so the result always has at least one element.
     */
    private static String[] splitString(String s2, String s4) {
        Vector vector = new Vector();
        int i = s2.indexOf(s4);

        while (i >= 0) {
            vector.addElement(s2.substring(0, i));
            s2 = s2.substring(i + s4.length());
            i = s2.indexOf(s4);
        }

        vector.addElement(s2);
        String[] as = new String[vector.size()];
        if (vector.size() > 0) {
            for (int j = 0; j < vector.size(); j++) {
                as[j] = (String) vector.elementAt(j);
            }

            return as;
        } else {
            return as;
        }
    }

    /**
     * Returns true once no patient is active. The tutorial then shows its next text. A story level
     * records cash and stars, unlocks progress, saves and repaints, and sets state 1 for the
     * results screen.
     */
    final boolean checkLevelComplete() {
        boolean flag4 = true;
        for (int i = 0; i < patientCount; i++) {
            if (patients[i].active) {
                flag4 = false;
                break;
            }
        }

        if (flag4) {
            if (game.tutorialMode) {
                advanceTutorial();
            } else {
                state = 1;
                // Only an improvement is banked. With a best of 500, cash 650 adds 150 to
                // bankBalance and money and stores 650 as the best, while cash 400 changes
                // nothing.
                previousBest = game.levelScores[Resources.levelScroll];
                int gain;
                if ((gain = cash - previousBest) > 0) {
                    game.bankBalance += gain;
                    game.money += gain;
                    game.levelScores[Resources.levelScroll] = cash;
                }

                System.out.println("level complete");
                // Passing needs more than threshold 1. Stars follow the highest threshold
                // exceeded, and levelStatus keeps the best star count ever reached.
                if (cash > scoreThresholds[1]) {
                    // The first pass of a hospital's fifth stage (levelScroll % 5 == 4) unlocks
                    // the next hospital. On levelScroll 24, the fifth stage of hospital 5, it also
                    // completes the game.
                    if (game.levelStatus[Resources.levelScroll] == 0 && Resources.levelScroll % 5 == 4) {
                        hospitalUnlocked = true;
                        if (Resources.levelScroll / 5 == 4) {
                            gameCompleted = true;
                        }
                    }

                    if (cash > scoreThresholds[3]) {
                        starsAwarded = 3;
                        if (game.levelStatus[Resources.levelScroll] < 3) {
                            game.levelStatus[Resources.levelScroll] = 3;
                        }
                    } else if (cash > scoreThresholds[2]) {
                        starsAwarded = 2;
                        if (game.levelStatus[Resources.levelScroll] < 2) {
                            game.levelStatus[Resources.levelScroll] = 2;
                        }
                    } else {
                        starsAwarded = 1;
                        if (game.levelStatus[Resources.levelScroll] < 1) {
                            game.levelStatus[Resources.levelScroll] = 1;
                        }
                    }

                    // Progress moves on only from the furthest unlocked level. Passing level 7
                    // with maxPage 7 moves both to 8, replaying level 3 changes nothing, and level
                    // 24 stays at 24.
                    if (game.maxPage <= Resources.levelScroll) {
                        if (Resources.levelScroll < 24) {
                            Resources.levelScroll++;
                        }

                        game.maxPage = Resources.levelScroll;
                    }
                } else {
                    starsAwarded = 0;
                }

                game.saveToRms();
                game.repaint();
            }
        }

        return flag4;
    }

    /**
     * Quicksort of tile indices by tile y, using a Hoare partition with the middle element as
     * pivot. It recurses on the left part and loops on the right part. The inner scans stop at the
     * pivot value, so they stay within the range.
     */
    private void sortByDepth(int[] order, int low, int high) {
        while (true) {
            int left = low;
            int right = high;
            int pivot = tiles[order[(low + high) / 2]].y;
            while (left <= right) {
                for (; tiles[order[left]].y < pivot; left++) {
                }
                for (; tiles[order[right]].y > pivot; right--) {
                }
                if (left <= right) {
                    int swap = order[left];
                    order[left] = order[right];
                    order[right] = swap;
                    left++;
                    right--;
                }
            }
            if (low < left - 1) {
                sortByDepth(order, low, left - 1);
            }
            if (left >= high) {
                return;
            }
            low = left;
        }
    }

    /**
     * Converts a map-file coordinate to screen-map pixels. With a file height of 480 and a game
     * map of 240, 100 becomes 50. Integer division rounds down.
     */
    private int scaleY(int i) {
        return i * game.mapHeight / mapHeight;
    }

    private int scaleX(int i) {
        return i * game.mapWidth / mapWidth;
    }

    /**
     * Where the nurse is drawn and hit-tested. Unassigned, it is the home position. With a doctor,
     * it is the doctor's in-room spot while a patient claiming that doctor's room is standing in
     * it, and otherwise the doctor's nurse spot.
     */
    final IntPoint getNursePosition() {
        IntPoint point;
        if (nurseDoctor == -1) {
            point = nursePosition;
        } else {
            boolean hasRoom = false;
            Doctor doctor;
            if ((doctor = doctors[nurseDoctor]).roomIndex >= 0) {
                hasRoom = true;
            }
            int k = doctor.roomIndex;
            if (hasRoom && stations[k].group >= 0 && patients[stations[k].group].currentStation == k) {
                point = doctors[nurseDoctor].nurseRoomSpot;
            } else {
                point = doctors[nurseDoctor].nurseSpot;
            }
        }
        return point;
    }

    /**
     * Draws the floor tiles and then every part in depth order. Before each part it draws the
     * reception, nurse, doctors and patients whose y is above that part's y, so nearer objects
     * overlap farther ones. With flag set (shop view) stations of level 0 appear and get dollar
     * icons. Without it, only bought stations appear and remaining patients and status marks are
     * drawn last.
     */
    public final void paintWorld(Graphics graphics, boolean flag) {
        if (tutorialStep > 14) {
            if (GameCanvas.screenWidth > game.mapWidth) {
                game.cameraX = -(GameCanvas.screenWidth - game.mapWidth) / 2;
            } else {
                game.cameraX = 0;
            }
        }
        Resources.clearScreen(graphics);
        // The floor tile's width is used for both axes. A 240-pixel map with 32-pixel tiles draws
        // 8 columns, one more than 240 / 32, to cover the remainder.
        int k = game.tileImage.getWidth();
        boolean flag1 = false;
        boolean flag2 = false;
        boolean[] aflag = new boolean[doctors.length];
        for (int i = 0; i < doctors.length; i++) {
            aflag[i] = false;
        }

        boolean[] aflag1 = new boolean[patientCount];
        for (int j = 0; j < patientCount; j++) {
            aflag1[j] = false;
        }

        int[] ai = new int[patientCount];
        for (int k1 = 0; k1 < patientCount; k1++) {
            aflag1[k1] = false;
            ai[k1] = patients[k1].posY;
        }

        // Patient indices sorted by posY, so patients below one part are drawn top to bottom.
        int[] ai1 = Resources.sortAscending(ai);

        for (int i1 = 0; i1 < game.mapWidth / k + 1; i1++) {
            for (int k2 = 0; k2 < game.mapHeight / k + 1; k2++) {
                graphics.drawImage(game.tileImage, i1 * k - game.cameraX,
                        k2 * k - game.cameraY, 20);
            }
        }

        // tiles, people and furniture are drawn back to front by their y position
        for (int j1 = 0; j1 < tiles.length; j1++) {
            int k3 = game.tileOrder[j1];
            Part part;
            int k4 = (part = tiles[k3]).y;
            // Carpet parts get a y of -10000, so they never trigger drawing anything before them
            // and stay underneath.
            if (j1 < carpetCount) {
                k4 = -10000;
            }

            if (!flag1 && k4 > receptionPos.y) {
                flag1 = true;
                graphics.drawImage(game.receptionImage,
                        receptionPos.x - game.cameraX - game.receptionImage.getWidth() / 2,
                        receptionPos.y - game.cameraY - game.receptionImage.getHeight() + 2, 20);
            }

            boolean showNurse = false;
            // The nurse is drawn in the shop view from level 0, so it can be bought. In play it is
            // drawn only from level 1.
            if (flag && nurseStation.level >= 0 || !flag && nurseStation.level > 0) {
                showNurse = true;
            }
            IntPoint iw;
            if (showNurse && !flag2 && (iw = getNursePosition()) != null && k4 > iw.y) {
                flag2 = true;
                int l10 = iw.x - game.cameraX;
                int i11 = iw.y - game.cameraY - game.nurseSprite.offsetY + 2;
                game.nurseSprite.draw(graphics, nurseStation.level,
                        l10 - game.nurseSprite.offsetX / 2, i11, false);
            }

            for (int i5 = 0; i5 < doctors.length; i5++) {
                if (!aflag[i5] && k4 > doctors[i5].position.y) {
                    aflag[i5] = true;
                    Doctor doctor = doctors[i5];
                    int viewX = game.cameraX;
                    int viewY = game.cameraY;
                    // A doctor appears only once his slot station is bought. He uses the same
                    // in-room test as getNursePosition to switch to the room pose.
                    if (doctor.ward.stations[doctor.slot].level > 0) {
                        int frame = 0;
                        int x;
                        int y;
                        if (doctor.roomIndex >= 0 && doctor.ward.stations[doctor.roomIndex].group >= 0
                                && doctor.ward.patients[doctor.ward.stations[doctor.roomIndex].group].currentStation == doctor.roomIndex) {
                            x = doctor.roomPosition.x - viewX - doctor.sprite.offsetX / 2;
                            y = doctor.roomPosition.y - viewY - doctor.sprite.offsetY + 2;
                            frame = doctor.roomFrame;
                        } else {
                            x = doctor.position.x - viewX - doctor.sprite.offsetX / 2;
                            y = doctor.position.y - viewY - doctor.sprite.offsetY + 2;
                        }
                        doctor.sprite.draw(graphics, frame, x, y, false);
                    }
                }
            }

            if (!flag && state != 9) {
                for (int ii5 = 0; ii5 < patientCount; ii5++) {
                    int l5 = ai1[ii5];
                    if (!aflag1[l5] && k4 > patients[l5].posY) {
                        aflag1[l5] = true;
                        patients[l5].paint(graphics, game.cameraX, game.cameraY);
                    }
                }
            }

            Station station;
            if ((station = part.station) == null) {
                // On screens 160 pixels tall or less, image 9 parts are skipped. The cash total is
                // drawn at the top whenever an image 0 part is drawn, since the top panel is not
                // shown there.
                if (GameCanvas.screenHeight > 160 || part.imageIndex != 9) {
                    Image image = game.iconImages[part.imageIndex];
                    graphics.drawImage(image, part.x - game.cameraX - image.getWidth() / 2,
                            part.y - game.cameraY - game.iconIndexes[part.imageIndex], 20);
                }
                if (GameCanvas.screenHeight <= 160 && part.imageIndex == 0) {
                    game.overlay.setFont(2);
                    game.overlay.drawCentered(graphics, new StringBuffer("$").append(cash).toString(), -3,
                            GameCanvas.screenWidth);
                }
            } else {
                int l4 = station.level;
                boolean visible = false;
                if (flag) {
                    if (l4 >= 0) {
                        visible = true;
                    }
                } else if (l4 > 0) {
                    visible = true;
                }
                if (visible) {
                    SpriteSheet spritesheet = game.iconSprites[part.imageIndex];
                    int k7 = part.x - game.cameraX;
                    int k8 = part.y - game.cameraY - game.iconIndexes[part.imageIndex];
                    spritesheet.draw(graphics, l4, k7 - spritesheet.offsetX / 2, k8, false);
                }
            }
        }

        if (flag) {
            // In the shop, every station that isAvailable reports gets a dollar icon centred
            // horizontally on its position and raised by half its stationSizes height plus half
            // the icon height.
            for (int l1 = 0; l1 < stations.length; l1++) {
                if (flag && stations[l1].isAvailable()) {
                    IntPoint point = stationSizes[stations[l1].shopIndex];
                    graphics.drawImage(upgradeScreen.dollarsImage,
                            stations[l1].info.x - game.cameraX - upgradeScreen.dollarsImage.getWidth() / 2,
                            stations[l1].info.y - game.cameraY - (point.y + upgradeScreen.dollarsImage.getHeight()) / 2, 0);
                }
            }

            // An unbought nurse gets the same icon, using a fixed height of 63, the height of the
            // nurse hit box.
            if (nurseStation.level == 0) {
                graphics.drawImage(upgradeScreen.dollarsImage,
                        nurseStation.info.x - game.cameraX - upgradeScreen.dollarsImage.getWidth() / 2,
                        nurseStation.info.y - game.cameraY - (63 + upgradeScreen.dollarsImage.getHeight()) / 2, 0);
                return;
            }
            return;
        }

        if (state != 9) {
            for (int i4 = 0; i4 < patientCount; i4++) {
                int i5 = ai1[i4];
                if (!aflag1[i5]) {
                    aflag1[i5] = true;
                    patients[i5].paint(graphics, game.cameraX, game.cameraY);
                }
            }
            game.drawPatientStatus(graphics);
            game.drawSelection(graphics);
        }
    }

    /**
     * Opens the treatment minigame for the selected patient's roomType, passing the level of the
     * station the patient is standing at. Several room types share a minigame class. The event is
     * then bound to the patient and prepared.
     */
    private void beginPatientDialog() {
        Patient patient;
        int ailment = (patient = patients[selectedPatient]).roomType;
        Station station;
        int level = (station = stations[patient.currentStation]).level;
        switch (ailment) {
            case 0:
                activeEvent = new StitchMinigame(this, level, 4);
                break;
            case 1:
                activeEvent = new TeethMinigame(this, level, 1);
                break;
            case 2:
                activeEvent = new VirusScanMinigame(this, level, 5);
                break;
            case 3:
                activeEvent = new LeechMinigame(this, level, 2);
                break;
            case 4:
                activeEvent = new BoneScene(this, level, 0);
                break;
            case 5:
                activeEvent = new BulletMinigame(this, level, 3);
                break;
            case 6:
                activeEvent = new StitchMinigame(this, level, 4);
                break;
            case 7:
                activeEvent = new BoneScene(this, level, 0);
                break;
            case 8:
                activeEvent = new BulletMinigame(this, level, 3);
                break;
            case 9:
                activeEvent = new LeechMinigame(this, level, 2);
                break;
            default:
                break;
        }
        activeEvent.slot = selectedPatient;
        activeEvent.prepare();
    }

    /**
     * Marks the patient cured and clears finished, which the leaving-patient tap path sets before
     * opening the minigame.
     */
    final void curePatient(int index) {
        System.out.println(new StringBuffer("CURED CURRENT PATIENT: ").append(index).toString());
        patients[index].setCured(true);
        patients[index].finished = false;
    }

    private void paintExpletives(Graphics graphics) {
        for (int i1 = 0; i1 < puff.length; i1++) {
            if (puff[i1] != null && puff[i1].visible) {
                Actor effect = puff[i1];
                int viewX = game.cameraX;
                int viewY = game.cameraY;
                int frameWidth;
                // The sheet is a horizontal strip of spacing frames. Clipping to one frame and
                // shifting the image left shows that frame. A 120-pixel sheet with spacing 4 has
                // 30-pixel frames, so frame 2 is drawn 60 pixels left.
                int offset = (frameWidth = effect.scene.sheet.getWidth() / effect.spacing) * effect.frame;
                graphics.setClip(effect.x - viewX, effect.y - viewY, frameWidth, effect.scene.sheet.getHeight());
                graphics.drawImage(effect.scene.sheet, effect.x - viewX - offset, effect.y - viewY, 0);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }

    private void updateExpletives() {
        for (int i1 = 0; i1 < puff.length; i1++) {
            if (puff[i1] != null && puff[i1].visible) {
                Actor effect = puff[i1];
                effect.y--;
                // Puffs rise one pixel per update until they pass baseline.
                if (effect.y < effect.baseline) {
                    effect.visible = false;
                }
            }
        }
    }

    /**
     * Highlights a station for 250 ms of game time. Both play branches of updateGame clear it
     * afterwards.
     */
    private void highlightStation(int station) {
        this.highlightedStation = station;
        highlightActive = true;
        highlightTime = Resources.getGameTime();
    }

    /**
     * True when the current touch falls inside the given station and a patient is selected. It
     * also sets that station as the patient's target and leaves the touch uncleared.
     */
    private boolean isTutorialPressed(int index) {
        boolean pressed = false;
        Station station;
        if (game.isTouched() && stations != null && (station = stations[index]) != null) {
            int left = station.left() - game.cameraX;
            int top = station.top() - game.cameraY;
            int right = left + station.width();
            int bottom = top + station.height();
            if (game.touchInRect(left, top, right, bottom, 1) && selectedPatient >= 0) {
                Patient patient;
                (patient = patients[selectedPatient]).stationIndex = index;
                pressed = true;
            }
        }
        return pressed;
    }

    /**
     * With the nurse selected, it assigns the nurse to selectedDoctor. Otherwise the selected
     * patient heads for its chosen station and the camera follows it. Either way selection returns
     * to patient browsing.
     */
    private void confirmSelection() {
        if (selectionMode == 2) {
            nurseDoctor = selectedDoctor;
            selectionMode = 0;
            return;
        }
        patients[selectedPatient].chooseTarget();
        int i2 = patients[selectedPatient].posX;
        int j2 = patients[selectedPatient].posY;
        Resources.doNothing();
        followingPatient = true;
        selectionMode = 0;
    }
}

/*
 * Loads the shared images and sprite sheets for a hospital level and draws the background,
 * selection cursors, highlight boxes and doctors' combo badges on a MIDP canvas. loadImages must
 * run before the drawing methods that use the selector sprite, icon images or patient sprites,
 * since those fields start out null. Screen size lives in static fields that readScreenSize fills
 * from the canvas or from the SCREEN_WIDTH and SCREEN_HEIGHT application properties. Drawing
 * methods read the current level through gameWorld and subtract cameraX and cameraY to turn map
 * coordinates into screen coordinates.
 */
import java.io.DataInputStream;
import java.util.EmptyStackException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas{

    /**
     * The constructor sets this field, so it refers to the most recently built canvas.
     */
    public static GameCanvas instance;
    boolean resizePending;
    boolean landscape;

    private String[] patientHeadPaths;
    private String[] patientBodyPaths;

    public static Image images[] = new Image[4];
    Image menuBgImage;

    public TextRenderer overlay;
    public static int screenWidth;
    public static int screenHeight;
    public static Class canvasClass;
    public Image bgImage;
    public Image backButtonImage;
    public Image tickButtonImage;
    public Image topLeftButtonImage;
    public Image crossButtonImage;
    public Image tileImage;
    public static long frameTimeStart = 0L;
    public static long frameTimeEnd = 0L;

    public static int cameraMinX = 0;
    public static int cameraMinY = 0;
    public static int cameraMaxX = 0;
    public static int cameraMaxY = 0;

    /**
     * Map size in pixels; readScreenSize replaces mapHeight with the screen height.
     */
    public int mapWidth;
    public int mapHeight;

    public boolean[] visibleFlags;
    public Image[] iconImages;
    public SpriteSheet[] iconSprites;
    public int[] iconIndexes;
    public int iconCount;
    public int[] tileOrder;

    public Image receptionImage;
    public SpriteSheet nurseSprite;
    public Image bubbleImage;
    public Image receptionDestImage;
    public Image doctorDestImage;
    public Image bedDestImage;
    public Image xrayDestImage;
    public Image wardDestImage;
    public Image cashDestImage;
    public Image pieDestImage;
    public Image miniGamePanelImage;
    public Image xrayTargetImage;
    public Image miniGameIconImage;
    public Image moodImage;
    public Image patientIconsImage;
    public Image crossesImage;
    public Image multipliersImage;
    public Image starsImage;
    public Image shopBarImage;
    private SpriteSheet selectorSprite;
    public HospitalLevel gameWorld;

    /**
     * Both arrays are indexed like patientHeadPaths, and loadImages fills them with one sheet per
     * character.
     */
    SpriteSheet[] patientBodies;
    SpriteSheet[] patientHeads;

    SpriteSheet cureMaleHead;
    SpriteSheet cureFemaleHead;
    public int cameraX;
    public int cameraY;
    /**
     * Sets defaults and the per-character path tables that loadImages uses, and registers this
     * canvas as instance; no images load here.
     */
    public GameCanvas()
    {
        mapWidth = 480;
        mapHeight = 400;
        resizePending = false;
        landscape = false;
        bgImage = null;
        backButtonImage = null;
        tickButtonImage = null;
        topLeftButtonImage = null;
        crossButtonImage = null;
        tileImage = null;

        // patientHeadPaths and patientBodyPaths are parallel, so entry i of each belongs to the
        // same character; loadImages appends "0.png" or ".dat" to these bases.
        patientHeadPaths = (new String[] {
            "/IndianaJones_headNew", "/drac_headNew", "/ProfessorEmBrown_headNew", "/Rambo_headNew", "/Witch_headNew", "/joker_headNew", "/Frankenstein_headNew", "/LaraCroft_headNew", "/AeonFlux_headNew", "/jack_headNew"
         });
        patientBodyPaths = (new String[] {
            "/IndianaJones_bodyNew", "/drac_bodyNew", "/ProfessorEmBrown_bodyNew", "/Rambo_bodyNew", "/Witch_bodyNew", "/joker_bodyNew", "/Frankenstein_bodyNew", "/LaraCroft_bodyNew", "/AeonFlux_bodyNew", "/jack_bodyNew"
         });
        instance = this;
    }
    /**
     * paint is empty, so the canvas paints nothing itself; the draw methods below take a Graphics
     * from their caller.
     */
    public void paint(Graphics g)
    {
    }

    /**
     * Loads every level asset in one pass. Any failure is printed and rethrown as an unchecked
     * EmptyStackException, and fields assigned before the failure keep their new values.
     */
    public final void loadImages()
    {
        try {
            // Resources.collectGarbage frees memory before the level's images load.
            Resources.collectGarbage();

            /**
             * Load level-specific assets
             */
            if (Resources.levelScroll >= 0 && Resources.levelScroll < 10) {
                tileImage = Resources.loadImage("/bg_tile.png");
            } else if (Resources.levelScroll > 9 && Resources.levelScroll < 20) {
                tileImage = Resources.loadImage("/theme1/bg_tile.png");
            } else {
                tileImage = Resources.loadImage("/theme2/bg_tile.png");
            }

            /**
             * Load other assets
             */
            receptionImage = Resources.loadImage("/reception_nurse.png");
            bubbleImage = Resources.loadImage("/dest_bubble.png");
            receptionDestImage = Resources.loadImage("/dest_reception.png");
            doctorDestImage = Resources.loadImage("/dest_doctor.png");
            bedDestImage = Resources.loadImage("/dest_docbed.png");
            xrayDestImage = Resources.loadImage("/dest_xray.png");
            wardDestImage = Resources.loadImage("/dest_ward.png");
            pieDestImage = Resources.loadImage("/dest_pie.png");
            Resources.loadImage("/chain_numbers.png");
            miniGamePanelImage = Resources.loadImage("/mg_back_panel.png");
            xrayTargetImage = Resources.loadImage("/mg_xray_lockon_target.png");
            cashDestImage = Resources.loadImage("/dest_cash.png");
            moodImage = Resources.loadImage("/mood.png");
            patientIconsImage = Resources.loadImage("/patient_icons.png");
            crossesImage = Resources.loadImage("/icon_crosses.png");
            multipliersImage = Resources.loadImage("/multipliers.png");
            miniGameIconImage = Resources.loadImage("/minigame_icon.png");
            starsImage = Resources.loadImage("/icon_stars.png");

            // shop_bar.png loads only while shopBarImage is still null, so it is kept across
            // calls; the other images reload on every call.
            if (shopBarImage == null) {
                shopBarImage = Resources.loadImage("/shop_bar.png");
            }

            // Load the nurse sprite sheet
            Image nurseSheet = Resources.loadImage("/nurseNew0.png");
            DataInputStream nurseStream = Resources.openResourceStream("/nurseNew.dat");
            // Every sheet in this file is built with the same steps: create it, set image slot 0,
            // then load frame data from the .dat stream opened just before.
            nurseSprite = new SpriteSheet();
            nurseSprite.setPrimaryImage(0, nurseSheet);
            nurseSprite.load(nurseStream);

             // Loads the body and head sprites for patients
            patientBodies = new SpriteSheet[patientHeadPaths.length];
            patientHeads = new SpriteSheet[patientHeadPaths.length];

            // Cured heads come as one male sheet and one female sheet shared by all characters,
            // not one sheet per character.
            Image maleCuredHeadImage = Resources.loadImage("/cured_male_headNew0.png");
            DataInputStream maleCuredHeadstream = Resources.openResourceStream("/cured_male_headNew.dat");
            cureMaleHead = new SpriteSheet();
            cureMaleHead.setPrimaryImage(0, maleCuredHeadImage);
            cureMaleHead.load(maleCuredHeadstream);

            Image femaleCuredHeadImage = Resources.loadImage("/cured_female_headNew0.png");
            DataInputStream femaleCuredHeadStream = Resources.openResourceStream("/cured_female_headNew.dat");
            cureFemaleHead = new SpriteSheet();
            cureFemaleHead.setPrimaryImage(0, femaleCuredHeadImage);
            cureFemaleHead.load(femaleCuredHeadStream);

            for (int i = 0; i < patientHeadPaths.length; i++) {
                Image bodyImage;
                DataInputStream bodyStream;

                // preload patient bodies
                if (Patient.isMale[i]) {
                    bodyImage = Resources.loadImage(patientBodyPaths[i] + "0.png");
                    // Male characters share one body layout file and the rest share another;
                    // only the image differs per character.
                    bodyStream = Resources.openResourceStream("/Rambo_bodyNew.dat");
                } else {
                    bodyImage = Resources.loadImage(patientBodyPaths[i] + "0.png");
                    bodyStream = Resources.openResourceStream("/female_bodyNew.dat");
                }

                SpriteSheet patientBodySheet = new SpriteSheet();

                patientBodySheet.setPrimaryImage(0, bodyImage);
                patientBodySheet.load(bodyStream);

                patientBodies[i] = patientBodySheet;

                // preload patient heads
                Image headImage = Resources.loadImage(patientHeadPaths[i] + "0.png");
                DataInputStream headStream = Resources.openResourceStream(patientHeadPaths[i] + ".dat");
                SpriteSheet patientHeadSheet = new SpriteSheet();

                patientHeadSheet.setPrimaryImage(0, headImage);
                patientHeadSheet.load(headStream);

                patientHeads[i] = patientHeadSheet;
            }

             // Loads the player selector sprite
            Image selectorSheet = Resources.loadImage("/player_selectorNew0.png");
            DataInputStream selectorStream = Resources.openResourceStream("/player_selectorNew.dat");
            selectorSprite = new SpriteSheet();
            selectorSprite.setPrimaryImage(0, selectorSheet);
            selectorSprite.load(selectorStream);

        } catch(Exception e) {
            System.out.println((new StringBuffer()).append("error in load images:").append(e).toString());
            e.printStackTrace();
            // The cause is printed first because EmptyStackException carries no message or cause.
            throw new EmptyStackException();
        }
    }

    /**
     * Pages 10, 8, 9 and 19 use menuBgImage and every other page uses bgImage. Either case falls
     * back to a grey fill of the whole screen when its image is null, and images are centred
     * horizontally at the top edge.
     */
    public final void drawBackground(Graphics g)
    {
        int screenId = Resources.currentPage;
        // The colour is set first so both fallback fills use the grey.
        g.setColor(90, 90, 90);
        if(screenId == 10 || screenId == 8 || screenId == 9 || screenId == 19)
        {
            if(menuBgImage != null)
                drawCentered(g, menuBgImage, 0);
            else
                g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
        if(bgImage != null)
        {
            drawCentered(g, bgImage, 0);
            return;
        } else
        {
            g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
    }

    /**
     * Draws one marker chosen by gameWorld.selectionMode. Then, whatever the mode, it draws the
     * highlight box for highlightedStation when highlightActive is set.
     */
    final void drawSelection(Graphics g)
    {

       switch(gameWorld.selectionMode) {
            case 0:
                if(gameWorld.selectedPatient >= 0)
                {
                    Patient p = gameWorld.patients[gameWorld.selectedPatient];
                    int x = p.posX;
                    // The cursor sits 31 pixels above the patient's position; frames 12 and 13
                    // nudge it 10 pixels right or left and 2 pixels up.
                    int y = p.posY - 31;
                    x -= cameraX;
                    y -= cameraY;
                    if(p.frame == 12)
                    {
                        x += 10;
                        y -= 2;
                    }
                    if(p.frame == 13)
                    {
                        x -= 10;
                        y -= 2;
                    }
                    drawCursor(g, x, y);
                }
                break;

            case 1:
                if(gameWorld.selectedPatient >= 0)
                {
                    Patient pp = gameWorld.patients[gameWorld.selectedPatient];
                    // Mode 1 boxes the station the selected patient is at; a negative stationIndex
                    // draws nothing.
                    int slot = pp.stationIndex;
                    if(slot >= 0)
                    {
                        Station ss = gameWorld.stations[slot];
                        IntPoint size = gameWorld.stationSizes[ss.shopIndex];
                        // Station info is treated as the bottom-centre point: left is x minus half
                        // the width, top is y minus the height, with 7 pixels of padding per side.
                        // A 40x30 station at (100,200) gets a box spanning x 73 to 127 and y 163
                        // to 207.
                        drawSelectionBox(g, ss.info.x - size.x / 2 - 7, ss.info.y - size.y - 7, size.x + 14, size.y + 14, 255, 255, 128);
                    }
                }
                break;

            case 2:
                // Mode 2 puts the cursor 31 pixels above the nurse position, with no frame
                // adjustment.
                IntPoint target = gameWorld.getNursePosition();
                int x = target.x;
                int y = target.y - 31;
                x -= cameraX;
                y -= cameraY;
                drawCursor(g, x, y);
                break;

            case 3:
                // Mode 3 boxes the selected doctor's station with no padding. It indexes
                // doctors[selectedDoctor] without a range check, so selectedDoctor must be valid
                // while this mode is active.
                Station ds = gameWorld.stations[gameWorld.doctors[gameWorld.selectedDoctor].slot];
                IntPoint size = ds.info;
                IntPoint sz = gameWorld.stationSizes[ds.shopIndex];
                drawSelectionBox(g, size.x - sz.x / 2, size.y - sz.y, sz.x, sz.y, 255, 128, 255);
                break;
        }

        if(gameWorld.highlightActive)
        {
        	Station s = gameWorld.stations[gameWorld.highlightedStation];
            IntPoint size = gameWorld.stationSizes[s.shopIndex];
            drawSelectionBox(g, s.info.x - size.x / 2 - 7, s.info.y - size.y - 7, size.x + 14, size.y + 14, 255, 255, 128);
        }
    }

    /**
     * For each doctor whose station level and comboCount are both above zero, draws an ailment
     * icon, a crosses image and a multiplier cell above the doctor.
     */
    final void drawPatientStatus(Graphics g)
    {
        for(int i = 0; i < gameWorld.doctors.length; i++)
        {
            Doctor doc = gameWorld.doctors[i];
            if(doc.ward.stations[doc.slot].level <= 0 || doc.comboCount <= 0)
                continue;
            // The badge is lifted by a multiple of the sprite's offsetY: 1.5 times on screens up
            // to 240 high and 1.2 times on taller ones. With offsetY 40, the badge top is 60 or 48
            // pixels above position.y.
            int h = doc.sprite.offsetY;
            int x = doc.position.x - cameraX - 20;
            int y;
            if(screenHeight <= 240)
                y = doc.position.y - cameraY - h - h / 2;
            else
                y = doc.position.y - cameraY - h - h / 5;
            int crossY;
            int multiplierY;
            // Screens up to 160 high move the row down 2 pixels and set the crosses and multiplier
            // lower relative to it.
            if(screenHeight <= 160)
            {
                y += 2;
                crossY = y + 8;
                multiplierY = y + 6;
            } else
            {
                crossY = y + 4;
                multiplierY = y + 2;
            }
            GameCanvas game = doc.ward.game;
            // Ailment icons are 20-pixel cells in one row, so comboAilment 2 shows columns 40 to
            // 60.
            drawImageClipped(g, game.patientIconsImage, x, y, doc.comboAilment * 20, 0, (doc.comboAilment + 1) * 20, 20);
            g.drawImage(game.crossesImage, x + 23, crossY, 0);
            // The multiplier strip holds four equal cells, and comboCount 1 selects the first; with
            // a 60 pixel strip, id 2 uses columns 15 to 30.
            int w = game.multipliersImage.getWidth() / 4;
            // Cells are 15 pixels high, and comboCount has to be 1 to 4 to stay inside the strip.
            drawImageClipped(g, game.multipliersImage, x + 35, multiplierY, (doc.comboCount - 1) * w, 0, doc.comboCount * w, 15);
        }
    }

    /**
     * Centres the selector by subtracting half its offsets from the given point, and animates it
     * with the shared ping-pong frame.
     */
    private void drawCursor(Graphics g, int x, int y)
    {
        // frameCounter / 3 % 4 gives 0,1,2,3, and folding 3 down to 1 makes a 0,1,2,1 ping-pong that
        // changes every third tick.
        int frame = gameWorld.game.frameCounter / 3 % 4;
        if(frame > 2)
            frame = 4 - frame;
        selectorSprite.draw(g, frame, x - selectorSprite.getOffsetX() / 2, y - selectorSprite.getOffsetY() / 2, false);
    }

    /**
     * Draws four L-shaped corner brackets around a map-space rectangle: a black 5-pixel bar with a
     * 3-pixel coloured stroke inside. The rectangle grows by the ping-pong frame on each side, so
     * the brackets pulse outward by up to 2 pixels.
     */
    private void drawSelectionBox(Graphics g, int x, int y, int w, int h, int r, int gg, int b)
    {
        int frame = gameWorld.game.frameCounter / 3 % 4;
        if(frame > 2)
            frame = 4 - frame;
        // cameraX + frame is subtracted as a whole, which converts to screen space and shifts left
        // by frame in one step.
        x -= cameraX + frame;
        y -= cameraY + frame;
        w += frame << 1;
        h += frame << 1;
        // Each black corner is a 15x5 bar plus a 5x10 bar; the coloured strokes are inset by 1 so
        // a black border shows around them.
        g.setColor(0, 0, 0);
        g.fillRect(x, y, 15, 5);
        g.fillRect(x, y + 5, 5, 10);
        g.fillRect(x + w - 15, y, 15, 5);
        g.fillRect(x + w - 5, y + 5, 5, 10);
        g.fillRect(x, y + h - 5, 15, 5);
        g.fillRect(x, (y + h) - 15, 5, 10);
        g.fillRect(x + w - 15, y + h - 5, 15, 5);
        g.fillRect(x + w - 5, (y + h) - 15, 5, 10);
        g.setColor(255, gg, b);
        g.fillRect(x + 1, y + 1, 13, 3);
        g.fillRect(x + 1, y + 3 + 1, 3, 10);
        g.fillRect((x + w) - 15 + 1, y + 1, 13, 3);
        g.fillRect((x + w) - 3 - 1, y + 3 + 1, 3, 10);
        g.fillRect(x + 1, (y + h) - 3 - 1, 13, 3);
        g.fillRect(x + 1, ((y + h) - 15) + 1, 3, 10);
        g.fillRect((x + w) - 15 + 1, (y + h) - 5 + 1, 13, 3);
        g.fillRect(((x + w) - 3) - 1, ((y + h) - 15) + 1, 3, 10);
    }

    /**
     * Anchor 20 is Graphics.TOP|LEFT, so x is the left edge that centres the image. An image wider
     * than the screen gets a negative x and is cropped on both sides.
     */
    static void drawCentered(Graphics g, Image image, int y)
    {
        g.drawImage(image, (screenWidth - image.getWidth()) / 2, y, 20);
    }

    public final void updateCamera()
    {
        // The camera is currently fixed; the tracking code below never runs
        if(0L == 0L)
            return;
        if(System.currentTimeMillis() > 0L) {
            if(gameWorld.followingPatient && gameWorld.selectedPatient >= 0)
            {
                cameraX = gameWorld.patients[gameWorld.selectedPatient].posX + (35 - screenWidth) / 2;
                cameraY = gameWorld.patients[gameWorld.selectedPatient].posY;
                if(cameraX < 0)
                    cameraX = 0;
                if(cameraX > mapWidth - screenWidth)
                    cameraX = mapWidth - screenWidth;
                if(cameraY < 0)
                    cameraY = 0;
                if(cameraY > mapHeight - screenHeight)
                    cameraY = mapHeight - screenHeight;
                return;
            } else
            {
                cameraX = cameraMaxX;
                cameraY = cameraMaxY;
                return;
            }
        } else
        {
            long frac = (System.currentTimeMillis() << 8) / 0L;
            cameraX = (int)((frac * (cameraMaxX - cameraMinX)) / 256L + cameraMinX);
            cameraY = (int)((frac * (cameraMaxY - cameraMinY)) / 256L + cameraMinY);
            return;
        }
    }

    /**
     * Shows the source rectangle left..right by top..bottom at (x, y): it clips to that size and
     * shifts the image so the rectangle lands in the clip. For left 40 and right 60 at x 10, the
     * image is drawn at x -30 and the clip covers 10 to 30. The clip is then reset to the full
     * screen, which discards any clip the caller had set.
     */
    public static void drawImageClipped(Graphics g, Image image, int x, int y, int left, int top, int right, int bottom)
    {
        g.setClip(x, y, right - left, bottom - top);
        g.drawImage(image, x - left, y - top, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    /**
     * Landscape (height less than width) stops sound and pauses a level whose game mode is 0, or
     * records resizePending when no level exists yet. Portrait moves currentCanvas modes 6, 2 and
     * 3 to 4, and when Resources.loadingDone is false it clears currentCanvas.gameWorld and calls
     * collapseState. Both paths end by re-reading the screen size.
     */
    protected void sizeChanged(int w, int h) {
        if(h < w)
        {
            landscape = true;
            SoundPlayer.stopSound();
            if(gameWorld != null)
            {
                // gameWorld.game is checked for null before its mode is read.
                if(gameWorld.game != null && gameWorld.game.mode == 0)
                    gameWorld.pauseGame();
            } else
            {
                resizePending = true;
            }
        } else
        {
            landscape = false;
            if(GameCanvas.currentCanvas.mode == 6 || GameCanvas.currentCanvas.mode == 2 || GameCanvas.currentCanvas.mode == 3)
                GameCanvas.currentCanvas.mode = 4;
            if(!Resources.loadingDone && GameCanvas.currentCanvas.gameWorld != null)
            {
                GameCanvas.currentCanvas.gameWorld = null;
                GameCanvas.currentCanvas.collapseState();
            }
        }
        readScreenSize();
    }

    /**
     * The SCREEN_WIDTH and SCREEN_HEIGHT application properties, when present, override the canvas
     * size. A value that is not an integer after trimming throws NumberFormatException. After this
     * call, mapHeight equals screenHeight.
     */
    final void readScreenSize()
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        String prop = Resources.midlet.getAppProperty("SCREEN_WIDTH");
        if(prop != null)
            screenWidth = Integer.parseInt(prop.trim());
        prop = Resources.midlet.getAppProperty("SCREEN_HEIGHT");
        if(prop != null)
            screenHeight = Integer.parseInt(prop.trim());
        mapHeight = screenHeight;
    }

    /**
     * Static link to the Resources object whose mode, gameWorld and collapseState sizeChanged
     * uses.
     */
    static Resources currentCanvas;
 }

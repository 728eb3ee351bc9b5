/*
 * Runs the shop overlay of a hospital level, where the player steps through stations and the nurse
 * station and buys their next level. The constructor builds a browsing order, probes it to choose
 * the opening panel, and sets the shared static geometry. Each frame update() consumes key and
 * touch actions and changes active, mode and selected, which draw() reads to paint the world and
 * the matching panel. purchase() opens the purchase panel or applies an upgrade and stores the
 * station levels in game.saveNames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPanel {

    /**
     * Text ids for station names, indexed by shopIndex; upgradeTextIds below uses the same index
     * and holds -1 at shopIndex 2 and 6, the two that get their own purchase text at level 0.
     */
    private static short[] stationNameIds = {
        41, 40, 42, 43, 44, 45, 46
    };

    //upgrade description text ids, by shop index
    private static short[] upgradeTextIds = {
        52, 55, -1, 53, 54, 57, -1
    };

    //safety counter against endless cycling when selecting stations
    private int loopCount = 0;

    /**
     * Index into owner.stations, where stations.length means the nurse station and -1 means
     * nothing is selected.
     */
    int selected = 0; /*current station selected*/

    /**
     * Set to -1 before the first search so that the first selectNext step lands on position 0.
     */
    private int cursor = 0; /*current index in order array being processed*/

    private static int panelX;
    private static int panelY;
    private static int panelW;
    private static int panelH;

    /**
     * Inset by one tenth of the panel width or height from its sides and bottom; a 240-pixel panel
     * at x 0 gives 24 and 216.
     */
    public static int leftEdge;
    public static int rightEdge;
    public static int bottomEdge;

    /*reference to parent level*/
    private HospitalLevel owner;
    //access to game state
    private Resources game;

    boolean active = false;

    /**
     * panel mode:
     * 1 -> purchase panel
     * 2 -> nothing left to upgrade
     * 3 -> opening message
     */
    int mode;

    //station indices in selection order
    private int[] order;

    /**
     * Needs owner.stations, nurseStation and nursePosition to be set, since buildOrder and the
     * probing selectNext read them.
     */
    public ShopPanel(HospitalLevel hospital) {
        this.textRenderer = hospital.game.overlay;
        this.owner = hospital;
        game = owner.game;

        buildOrder();

        cursor = -1; //reset category cursor
        loopCount = 0; //reset loop counter
        // Probe only: selectNext leaves selected at -1 when no station is available within 40
        // steps, which picks mode 2; the selection is then dropped so that browsing starts empty.
        selectNext();

        active = true;

        //if no station can be upgraded, show the message panel
        if (selected == -1) {
            mode = 2;
        } else {
            mode = 3;
        }

        selected = -1;
        //set panel dimensions
        panelW = GameCanvas.screenWidth;
        if (panelW <= 160) {
            panelW = GameCanvas.screenWidth;
        }

        panelX = (GameCanvas.screenWidth / 2) - (panelW / 2);
        // Seventy percent of the screen height, but the whole height when that comes to 160 or
        // less; a 220-pixel screen gives 154, so the panel becomes 220 high, while a 320-pixel
        // screen gives 224.
        panelH = (GameCanvas.screenHeight * 7) / 10;
        if (panelH <= 160) {
            panelH = GameCanvas.screenHeight;
        }
        panelY = (GameCanvas.screenHeight / 2) - (panelH / 2);

        leftEdge = panelX + (panelW / 10);
        rightEdge = (panelX + panelW) - (panelW / 10);
        bottomEdge = (panelY + panelH) - (panelH / 10);
    }
    Image dollarsImage;
    private Image arrowImage;

    private TextRenderer textRenderer;

    /**
     * Paints the world and the shop bar with the money total, then the panel chosen by active and
     * mode; while the panel is closed, the right soft key reads text 58.
     */
    public final void draw(Graphics g) {

        owner.paintWorld(g, true);
        GameCanvas.drawCentered(g, game.shopBarImage, 0);
		String moneyText = "$"+game.money;
        textRenderer.setFont(3);
        textRenderer.drawString(g, moneyText, 176, 2);

        Station currentStation = null;

        int lex =  panelX + 5;
                //panel text left edge
        int   rex =          panelX + panelW - 5;
                //text right  edge

        if (GameCanvas.screenHeight <= 160) {
            lex =  panelX;
                //panel text left edge
        rex =                panelX + panelW;
                //text right  edge
        }

        // Layout is in tenths of the panel height: on a 320-pixel screen, panelH 224 and panelY 48
        // give th 22, title y 59, middle 160 and cost text at 202.
        int th = panelH / 10, /*vertical indentation for text*/

        //vertical position for top panel text
        textYPos = GameCanvas.screenHeight <= 160 ? panelY : (GameCanvas.screenHeight <= 330 ? panelY + (th / 2) : (panelY + th)),
                midArrowText = panelY + (panelH / 2),
                stationCostStart = panelY + (th * 7); //vertical position of the cost text
        // Screens 160 high or less put the title at the top edge and lift the cost text by one
        // tenth.
        if (GameCanvas.screenHeight <= 160) {
            textYPos = -2;
            stationCostStart -= th;
        }

        textRenderer.setFont(2);

        if (selected < 0) {
            owner.paintBorders(g);
        }
        else {
            if (selected < owner.stations.length) {
                currentStation = owner.stations[selected];
            } else {
                currentStation = owner.nurseStation;
            }

        }
        if (active) {
            g.setColor(0);
            g.fillRect(panelX - 2, panelY - 2, panelW + 4, panelH + 20 + 4);
            g.setColor(29, 109, 131);
            g.fillRect(panelX, panelY, panelW, panelH + 20);

            switch (mode) {
                case 1:

                    g.setColor(0);
                    g.fillRect(panelX - 2, panelY - 2, panelW + 4, panelH + 20 + 4);
                    g.setColor(29, 109, 131);
                    g.fillRect(panelX, panelY, panelW, panelH + 20);

                    // Mode 1 is set only by purchase() after update has checked selected >= 0, so
                    // currentStation is not null here.
                    int lvl = currentStation.level;

                    boolean nurse = selected == owner.stations.length;

                    // A level-0 station has nothing built yet, so its preview is the nurse sprite,
                    // three stacked icons for shopIndex 2, or the station drawn one level up; that
                    // level++ must be undone before anything else reads level.
                    if (lvl == 0) {
                        if (nurse) {
                            game.nurseSprite.draw(g, 1, (GameCanvas.screenWidth - game.nurseSprite.offsetX) / 2,
                                    midArrowText - game.nurseSprite.offsetY, false);
                        } else if (currentStation.shopIndex == 2) {
                            int src_y = midArrowText;
                            if (GameCanvas.screenHeight <= 160) {
                                src_y -= th * 2;
                            }
                            game.iconSprites[15].draw(g, 1, (GameCanvas.screenWidth - game.iconSprites[15].offsetX) / 2,
                                    src_y - game.iconSprites[15].offsetY, false);
                            src_y += 11;
                            game.iconSprites[10].draw(g, 1, (GameCanvas.screenWidth - game.iconSprites[10].offsetX) / 2,
                                    src_y - game.iconSprites[10].offsetY, false);
                            src_y += 15;
                            game.iconSprites[20].draw(g, 1, (GameCanvas.screenWidth - game.iconSprites[20].offsetX) / 2,
                                    src_y - game.iconSprites[20].offsetY, false);
                        } else {
                            currentStation.level++;
                            currentStation.draw(g, GameCanvas.screenWidth / 2, midArrowText);
                            currentStation.level--;
                        }
                    } //if lvl=0

                    //else draw the current and the next level side by side
                    else {
                        // The current and the next level are drawn one fifth of the panel width in
                        // from each side, with the arrow between them; arrowImage needs
                        // loadImages() first.
                        int offsetT = panelW / 5;
                        currentStation.draw(g, panelX + offsetT, midArrowText);
                        currentStation.level++;
                        currentStation.draw(g, ((panelX + panelW) - offsetT), midArrowText);
                        currentStation.level--;

                        //draw an arrow between the two
                        GameCanvas.drawCentered(g, arrowImage, midArrowText - arrowImage.getHeight());

                    }

                    // Cost of going from lvl to lvl + 1; costs has four entries, so lvl must stay
                    // within 0..3.
                    int snc = currentStation.costs[lvl];

                    String s = null, purchConfirm = null;

                    // First purchase: shopIndex 2 and 6 share title text 47 with their own
                    // confirmation texts, every other station uses 48 and 56, and the title is
                    // centred on one line.
                    if (lvl == 0) {
                        s = "";
                        if (currentStation.shopIndex == 2) {
                            s = game.getText(47);
                            purchConfirm = game.getText(50);
                        }

                        else if (currentStation.shopIndex == 6) {
                            s = game.getText(47);
                            purchConfirm = game.getText(51);
                        }

                        else {
                            s = game.getText(48);
                            purchConfirm = game.getText(56);
                        }
                        textRenderer.drawCentered(g, s + " " + game.getText(stationNameIds[currentStation.shopIndex]),
                                textYPos, GameCanvas.screenWidth);
                    } //if lvl==0
                    else {
                        // The upgrade title wraps to two lines, the station name and then text 60
                        // with lvl + 1, so a level-1 station shows 2.
                        s = game.getText(49);
                        s += " " + game.getText(stationNameIds[currentStation.shopIndex]);
                        s += "\n"; //level is always on the second line
                        s += game.getText(60) + " " + (lvl + 1);
                        textRenderer.drawWrapped(g, s, lex, textYPos, rex, GameCanvas.screenHeight, 2);
                        purchConfirm = game.getText(upgradeTextIds[currentStation.shopIndex]);
                    }

                    textRenderer.drawWrapped(g, purchConfirm + "\n$" + snc,
                            lex, stationCostStart, rex, GameCanvas.screenHeight, 2);

                    owner.paintBorders(g);
                    if (game.money >= snc) {
                        game.drawSoftKeys(g, game.getText(48), game.getText(59));
                    } else {
                        game.drawSoftKeys(g, "", game.getText(59));
                    } //if no $ to upgrade the station
                    break; /*break for switch()*/

                // Nothing left to upgrade: text 124 is centred as two lines and only the left key
                // is labelled, since update closes this panel on select alone.
                case 2:
                    textRenderer.drawWrapped(g, game.getText(124),
                            lex, panelY + ((panelH - (textRenderer.lineHeight << 1)) / 2),
                            rex, panelY + panelH, 2);
                    owner.paintBorders(g);
                    game.drawSoftKeys(g, game.getText(24), "");
                    break;
                case 3:
                    // Returning players see text 38, plus text 39 at one third of the height when
                    // money is 0 or less; first-time players see text 37 centred as four lines.
                    if (owner.game.tutorialSeen) {
                        if (game.money > 0) {
                            textRenderer.drawWrapped(g, game.getText(38),
                                    lex, panelY + ((panelH - (textRenderer.lineHeight << 1)) / 2),
                                    rex, panelY + panelH, 2);
                        }

                        else {
                            int middleY = panelY + ((panelH - (textRenderer.lineHeight << 1)) / 3);
                            textRenderer.drawWrapped(g, game.getText(38) + "\n" + game.getText(39),
                                    lex, middleY,
                                    rex, panelY + panelH, 2);
                        }
                    } else {
                        textRenderer.drawWrapped(g, game.getText(37),
                                lex, panelY + ((panelH - (textRenderer.lineHeight << 2)) / 2),
                                rex, panelY + panelH, 2);
                    }
                    owner.paintBorders(g);
                    // Fixed position whose corner lies inside update's tap box of x 105..148 and y
                    // 187..277.
                    g.drawImage(game.tickButtonImage, 107, 250, 0);
                    break;
            } //switch(){}

        } //if Active


        else if (currentStation != null) {

            int stationX = currentStation.info.x;
            int sizeX = owner.stationSizes[currentStation.shopIndex].x;
            int stationY = currentStation.info.y;
            int sizeY = owner.stationSizes[currentStation.shopIndex].y;

            if (!active) {
                owner.paintBorders(g);
            }

        } //else

        if (!active) {
            game.drawSoftKeys(g, "", game.getText(58));
        }
    } //draw()

    /**
     * Handles one frame of input in three states: the opening message, the purchase or
     * nothing-left panel, and browsing with the panel closed. Any exception is logged and
     * HospitalLevel state is cleared.
     */
    public final void update() {
        try {
            // A tap in this box dismisses the opening message, marks the tutorial seen and saves
            // that, and clears the touch so that the same tap is not read again.
            if (active && mode == 3) {
                //tap on the continue area
                if (game.touchX > 105 && game.touchX < 148) {
                    if (game.touchY > 187 && game.touchY < 277) {
                        game.tutorialSeen = true;
                        active = false;
                        game.clearTouch();
                        owner.game.saveToRms();
                    }
                }
            }
            // Select buys in mode 1 and closes mode 2; back closes only mode 1, so the
            // nothing-left panel needs select.
            if (active && mode != 3 && !owner.paused) {

                if (Resources.consumeAction(10) || Resources.consumeAction(7) || owner.game.isLeftKeyTouched()) {
                    if (mode == 1) {
                        purchase();
                    } else {
                        active = false;
                    }
                }
                //the back key also closes the purchase panel
                if (Resources.consumeAction(11) || owner.game.isRightKeyTouched()) {
                    if (mode == 1 && mode != 2) {
                        active = false;
                    }
                }

            } else {

                if (HospitalLevel.paused) {
                    owner.handleBack();
                    owner.handlePauseMenu();
                    return;
                }

                if (Resources.consumeAction(10) || Resources.consumeAction(7) || owner.game.isLeftKeyTouched()) {
                    System.out.println("handle select button!");
                    // With the panel still open, select marks the tutorial seen and closes it
                    // without the save done by the tap path. With the panel closed and a station
                    // highlighted, purchase() opens mode 1.
                    if (active) {
                        game.tutorialSeen = true;
                        active = false;
                    }

                    else {
                        if (selected >= 0) {
                            purchase();
                        } //buy the station

                    }

                } //if left button or fire
                if (!active) {
                    // Back saves progress and resets the level through resetGame(false); actions 8
                    // and 9 step the highlight, and each press starts a fresh 40-step budget.
                    if (Resources.consumeAction(11) || owner.game.isRightKeyTouched()) {
                        game.saveToRms();
                        owner.resetGame(false);
                        return;
                    }

                    if (Resources.consumeAction(8)) {
                        loopCount = 0;
                        selectPrevious();
                    } //if left
                    else if (Resources.consumeAction(9)) {
                        loopCount = 0;
                        selectNext();
                    } //if right
                }

            }

        } catch (Exception e) {
            System.out.println("Exception in update --->" + e);
            HospitalLevel.clearState();
        }

    } //update()

	/**
	 * Sets selected from order and returns that station, or the nurse station when the index
	 * equals stations.length.
	 */
	private Station selectAt(int categ) {
        selected = order[categ];

        Station station;
        if (selected < owner.stations.length) {
            station = owner.stations[selected];
        } else {
            station = owner.nurseStation;
        }

        if (station.isAvailable()) {
            IntPoint centralityPoint = station.info;
            int x = centralityPoint.x;
            int y = centralityPoint.y;
            Resources.doNothing();
        }
        return station;
    }

    /**
     * Advances cursor with wraparound until it reaches an available station, which is left in
     * selected. Order entries 1 and 2 end the loop, and the recursive call resumes from the next
     * position with the same loopCount, so those two stations are never chosen. After more than 40
     * steps in total, selected becomes -1.
     */
    private void selectNext() {
        Station station;
        while (true) {
            ++loopCount;
            if (loopCount > 40) {
                selected = -1;
                return;
            } //ending

            //move to next category
            ++cursor;

            //wrap to first category when reaching end of set
            if (cursor >= order.length) {
                cursor = 0;
            }

            //entries 1 and 2 restart the search
            int index;
            if ((index = order[cursor]) == 1 || index == 2) {
                break;
            }
            station = selectAt(cursor);

            if (station.isAvailable()) {
                return;
            }
        }
        selectNext();
    }

    /**
     * Mirror of selectNext that moves toward position 0 and wraps to the end, with the same skips
     * and the same 40-step limit.
     */
    private void selectPrevious() {
        Station station;
        while (true) {
            ++loopCount;
            if (loopCount > 40) {
                selected = -1;
                return;
            } //ending

            //move to previous category
            --cursor;

            //wrap to last category when reaching start of set
            if (cursor < 0) {
                cursor = order.length - 1;
            }

            //entries 1 and 2 restart the search
            int index;
            if ((index = order[cursor]) == 1 || index == 2) {
                break;
            }
            station = selectAt(cursor);

            if (station.isAvailable()) {
                return;
            }
        }
        selectPrevious();
    }

    /**
     * Reads costs[level] before checking availability, so level must be in 0..3. With the panel
     * closed it only opens mode 1; in mode 1 with enough money it raises the level and deducts the
     * cost, and otherwise nothing happens.
     */
    final void purchase() {
        Station station;
        if (selected < owner.stations.length) {
            station = owner.stations[selected];
        } else {
            station = owner.nurseStation;
        }
        int snc = station.costs[station.level];
        if (station.isAvailable()) {

            if (active) {

                //upgrade
                if (mode == 1) {
                    if (game.money >= snc) {

                        station.level++;
                        game.money -= snc;
                        loopCount = 0;

                        // Here selectNext serves as a probe. If it finds nothing available,
                        // selected ends at -1 and the nothing-left panel opens below; otherwise
                        // the panel closes.
                        if (selected == owner.stations.length)
                        {
                            owner.nurseStation.level = 1;
                            selectNext();

                        } //if nurse bought then skip to next panel

                        else if (!owner.stations[selected].isAvailable()) {
                            selectNext();
                        }

                        // Buying a shopIndex 2 station also raises the level of the station that a
                        // doctor in that slot points at through roomIndex.
                        if (station.shopIndex == 2) {
                            // Only the first doctor whose slot holds this station counts; its room
                            // station gains a level too when roomIndex is 0 or more.
                            for (int i = 0; i < owner.doctors.length; i++) {
                                if (owner.stations[owner.doctors[i].slot] == station) {
                                    int c;
                                    if ((c = owner.doctors[i].roomIndex) >= 0) {
                                        Station s = owner.stations[c];
                                        s.level++;
                                    }
                                    break;
                                }
                            }
                        }
                        // Levels are joined in station order with the nurse last, so levels 1, 0
                        // and 2 with the nurse at 1 give "1,0,2,1".
                        String stations = "";
                        for (int k = 0; k < owner.stations.length; k++) {
                            stations += owner.stations[k].level + ",";
                        }
                        stations += owner.nurseStation.level;
                        // Five levelScroll values map to one hospital slot; levelScroll 12 gives
                        // slot 2.
                        int hospitalIndex = Resources.levelScroll / 5;
                        game.saveNames[hospitalIndex] = stations;

                        System.out.println("saving hospital " + hospitalIndex + " station levels " + stations);

                        if (selected == -1) { active = true; mode = 2; } else { active = false; }
                        selected = -1;
                    } //upgradeable
                } //upgrade
            } //active

            //purchase
            else {
                active = true; mode = 1; //start purchase mode
            }

        }

    } //purchase()

    //only used for init
    private void buildOrder() {
        // Fills an array with station x positions, the nurse position last, and sorts it. The
        // result is read as station indices, with stations.length meaning the nurse.
        int[] costs = new int[owner.stations.length + 1];
        for (int i = 0; i < costs.length - 1; i++) {
            costs[i] = owner.stations[i].info.x;
        }
        costs[costs.length - 1] = owner.nursePosition.x;
        order = Resources.sortAscending(costs);
    }

    public final void loadImages() {
        dollarsImage = Resources.loadImage("/dollars.png");
        arrowImage = Resources.loadImage("/shop_arrow.png");
	}
}//Class shopPanel

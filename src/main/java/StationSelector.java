/*
 * Runs the station upgrade shop shown over the map. The constructor orders stations by x position,
 * with index stations.length meaning the end station, and selects the first allowed one. mode
 * picks the panel: 3 is the help text, 2 is the message for no selectable station, and 1 is
 * upgrade details. While active is false, the selected station is highlighted on the map and the
 * arrow keys move the selection. update routes keys so that confirm first opens the details panel
 * and then buys through buyUpgrade, which saves all station levels as a string in GameState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StationSelector
{
  /**
   * Indexed by station type, these hold text ids passed to getText, not prices; the real prices
   * come from station.costs.
   */
  private static short[] costs = { 41, 40, 42, 43, 44, 45, 46 };
  private static short[] costsTemp = { 52, 55, -1, 53, 54, 57, -1 };

  /**
   * Counts selection steps across one search so selectNext and selectPrevious stop after 40 and
   * set the index to -1.
   */
  private int loopCounter = 0;
  int selectedStationIndex = 0;
  /**
   * Position in order of the current selection; it wraps around at both ends.
   */
  private int loopRestartIndex = 0;
  private GameController controller;
  private GameState game;
  private int[] order;
  Image dollarsImage;
  private Image shopArrow;
  boolean active = false;
  int mode;
  private TextRenderer m_font;
  /**
   * Panel geometry is static, so every instance shares it, and each constructor call recomputes
   * it.
   */
  private static int mx0;
  private static int my0;
  private static int mWidth;
  private static int mHeigth;

  public StationSelector(GameController controller)
  {
    this.m_font = ((GameCanvas)controller.game).font;
    this.controller = controller;
    this.game = controller.game;

    sortStations();

    // Starting at -1 makes the first selectNext step land on position 0 of order.
    this.loopRestartIndex = -1;
    this.loopCounter = 0;
    selectNext();
    this.active = true;
    if (this.selectedStationIndex == -1) {
      this.mode = 2;
    }
    else {
      this.mode = 3;
    }

    mWidth = GameCanvas.screenWidth;
    if (mWidth <= 160)
      mWidth = GameCanvas.screenWidth;
    mx0 = GameCanvas.screenWidth / 2 - mWidth / 2;
    // The panel takes 7/10 of the screen height, or the full height when that is 160 or less; for
    // example, a height of 320 gives 224 with my0 = 160 - 112 = 48.
    mHeigth = GameCanvas.screenHeight * 7 / 10;
    if (mHeigth <= 160)
      mHeigth = GameCanvas.screenHeight;
    my0 = GameCanvas.screenHeight / 2 - mHeigth / 2;
    int mx1 = mx0 + mWidth; int my1 = my0 + mHeigth;
  }

  public final void paint(Graphics g)
  {
    this.controller.drawMap(g, true);

    GameCanvas.drawCenteredImage(g, ((GameCanvas)this.game).headerImage, 0);
    String s = new StringBuffer().append("$").append(this.game.money).toString();

    this.m_font.setStyle(3);
    this.m_font.drawString(g, s, 132, 0);
    Station station = null;
    int tx0 = mx0 + 5;
    int tx1 = mx0 + mWidth - 5;
    if (GameCanvas.screenHeight <= 160) {
      tx0 = mx0;
      tx1 = mx0 + mWidth;
    }
    // Text rows are placed in tenths of the panel height, with extra cases for short screens.
    int tenth = mHeigth / 10;
    int ty0 = my0 + tenth;
    if (GameCanvas.screenHeight <= 160)
      ty0 = -2;
    else if (GameCanvas.screenHeight <= 330) {
      ty0 = my0 + tenth / 2;
    }
    int my = my0 + mHeigth / 2;
    int ty2 = my0 + tenth * 7;
    if (GameCanvas.screenHeight <= 160) {
      ty2 -= tenth;
    }
    this.m_font.setStyle(2);
    // A negative index means no station is selected, an index equal to stations.length means the
    // end station, and anything else indexes stations.
    if (this.selectedStationIndex < 0)
      this.controller.drawHud(g);
    else if (this.selectedStationIndex < this.controller.stations.length)
      station = this.controller.stations[this.selectedStationIndex];
    else {
      station = this.controller.endStation;
    }
    if (this.active) {
      g.setColor(29, 109, 131);
      g.fillRect(mx0, my0, mWidth, mHeigth);
      switch (this.mode) {
      case 3:
        if (this.controller.game.shopHelpShown) {
          if (this.game.money > 0) {
            int ty = my0 + (mHeigth - (this.m_font.lineHeight << 1)) / 2;
            this.m_font.drawWrapped(g, this.game.getText(38), tx0, ty, tx1, my0 + mHeigth, 2);
          }
          else {
            int ty = my0 + (mHeigth - (this.m_font.lineHeight << 1)) / 3;
            this.m_font.drawWrapped(g, new StringBuffer().append(this.game.getText(38)).append("\n").append(this.game.getText(39)).toString(), tx0, ty, tx1, my0 + mHeigth, 2);
          }

        }
        else
        {
          int ty = my0 + (mHeigth - (this.m_font.lineHeight << 2)) / 2;
          this.m_font.drawWrapped(g, this.game.getText(37), tx0, ty, tx1, my0 + mHeigth, 2);
        }

        this.controller.drawHud(g);
        this.game.drawSoftKeys(g, this.game.getText(24), ""); break;
      case 2:
        String message = this.game.getText(124);
        int ty = my0 + (mHeigth - (this.m_font.lineHeight << 1)) / 2;
        this.m_font.drawWrapped(g, message, tx0, ty, tx1, my0 + mHeigth, 2);
        this.controller.drawHud(g);
        this.game.drawSoftKeys(g, this.game.getText(24), ""); break;
      case 1:
        int level = station.level;
        boolean endStation = this.selectedStationIndex == this.controller.stations.length;

        g.setColor(0);
        int d = 2;
        g.fillRect(mx0 - d, my0 - d, mWidth + (d << 1), mHeigth + (d << 1));

        g.setColor(29, 109, 131);
        g.fillRect(mx0, my0, mWidth, mHeigth);
        // At level 0 only the next level is previewed; otherwise the current level is drawn on the
        // left and the next one on the right at a fifth of the width from each edge.
        if (level == 0) {
          if (endStation)
          {
            ((GameCanvas)this.game).endStationSprite.draw(g, 1, (GameCanvas.screenWidth - ((GameCanvas)this.game).endStationSprite.width) / 2, my - ((GameCanvas)this.game).endStationSprite.height, false);
          }
          else {
            if (station.type == 2) {
              int ofs = my;
              if (GameCanvas.screenHeight <= 160) {
                ofs -= tenth << 1;
              }
              ((GameCanvas)this.game).sprites[15].draw(g, 1, (GameCanvas.screenWidth - ((GameCanvas)this.game).sprites[15].width) / 2, ofs - ((GameCanvas)this.game).sprites[15].height, false);

              ofs += 11;
              ((GameCanvas)this.game).sprites[10].draw(g, 1, (GameCanvas.screenWidth - ((GameCanvas)this.game).sprites[10].width) / 2, ofs - ((GameCanvas)this.game).sprites[10].height, false);

              ofs += 15;
              ((GameCanvas)this.game).sprites[20].draw(g, 1, (GameCanvas.screenWidth - ((GameCanvas)this.game).sprites[20].width) / 2, ofs - ((GameCanvas)this.game).sprites[20].height, false);
            } else {
              // drawSprites is drawn from station.level, so the level is raised for the preview
              // and restored right after.
              station.level += 1;
              station.drawSprites(g, GameCanvas.screenWidth / 2, my);
              station.level -= 1;
            }
          }
        } else {
          int ofs = mWidth / 5;
          station.drawSprites(g, mx0 + ofs, my);
          station.level += 1;
          station.drawSprites(g, mx0 + mWidth - ofs, my);
          station.level -= 1;
          GameCanvas.drawCenteredImage(g, this.shopArrow, my - this.shopArrow.getHeight());
        }int cost = station.costs[level];
        String hs; String ms; if (level == 0) {
          String ps;
          if (station.type == 2) {
            ps = this.game.getText(47);
            hs = this.game.getText(50);
          } else if (station.type == 6) {
            ps = this.game.getText(47);
            hs = this.game.getText(51);
          } else
          {
            ps = this.game.getText(48);
            hs = this.game.getText(56);
          }
          this.m_font.drawCentered(g, new StringBuffer().append(ps).append(" ").append(this.game.getText(costs[station.type])).toString(), ty0, GameCanvas.screenWidth);
        }
        else
        {
          ms = new StringBuffer().append(this.game.getText(49)).append(" ").append(this.game.getText(costs[station.type])).append("\n").append(this.game.getText(60)).append(" ").append(level + 1).toString();
          this.m_font.drawWrapped(g, ms, tx0, ty0, tx1, GameCanvas.screenHeight, 2);
          hs = this.game.getText(costsTemp[station.type]);
        }
        ms = new StringBuffer().append(hs).append("\n$").append(cost).toString();

        this.m_font.drawWrapped(g, ms, tx0, ty2, tx1, GameCanvas.screenHeight, 2);

        this.controller.drawHud(g);
        // The buy soft key appears only when the player can afford the upgrade.
        if (this.game.money >= cost) {
          this.game.drawSoftKeys(g, this.game.getText(48), this.game.getText(59));
        } else {
          this.game.drawSoftKeys(g, "", this.game.getText(59));
        }
        break; } 
    }
    else if (station != null) {
      // The highlight box is centered on the station x and sits above its y, then padded
      // differently for types 1, 4 and 6.
      int sx = station.position.x - this.controller.stationSprites[station.type].width / 2;
      int sy = station.position.y - this.controller.stationSprites[station.type].height;
      System.out.println(new StringBuffer().append("selectedStation.m_stationType===").append(station.type).toString());
      if (station.type == 1) {
        ((GameCanvas)this.game).drawHighlight(g, sx - 5, sy - 8, this.controller.stationSprites[station.type].width + 10, this.controller.stationSprites[station.type].height + 15, 255, 255, 128);
      }
      else if (station.type == 4) {
        ((GameCanvas)this.game).drawHighlight(g, sx, sy - 3, this.controller.stationSprites[station.type].width, this.controller.stationSprites[station.type].height + 10, 255, 255, 128);
      }
      else if (station.type == 6) {
        ((GameCanvas)this.game).drawHighlight(g, sx, sy - 10, this.controller.stationSprites[station.type].width, this.controller.stationSprites[station.type].height + 20, 255, 255, 128);
      } else {
        ((GameCanvas)this.game).drawHighlight(g, sx, sy, this.controller.stationSprites[station.type].width, this.controller.stationSprites[station.type].height, 255, 255, 128);
      }if (!this.active) {
        this.controller.drawHud(g);
      }
    }
    if (!this.active) {
      if (this.selectedStationIndex >= 0) {
        this.game.drawSoftKeys(g, this.game.getText(4), this.game.getText(58));
      } else {
        this.game.drawSoftKeys(g, "", this.game.getText(58));
      }
    }
  }

  public final void update()
  {
    try
    {
      // The help panel takes priority: confirm marks the help as shown so later shops open
      // straight to selection.
      if ((this.active) && (this.mode == 3)) {
        if ((GameState.isKeyPressed(10)) || (this.controller.game.isSelectPressed()) || (GameState.isKeyPressed(7))) {
          this.game.shopHelpShown = true;
          this.active = false;
          this.controller.game.onHelpClosed();
        }
        return;
      }
      else if ((this.active) && (!GameController.paused)) {
        // With the details panel open, confirm buys in mode 1 and otherwise just closes the panel.
        if ((GameState.isKeyPressed(10)) || (GameState.isKeyPressed(7)) || (this.controller.game.isSelectPressed())) {
          if (this.mode == 1)
            buyUpgrade();
          else {
            this.active = false;
          }
        }
        if ((GameState.isKeyPressed(11)) || (this.controller.game.isBackPressed())) {
          // Back leaves mode 2 open, so the no-station message stays until confirm is pressed.
          if (this.mode != 2) {
            this.active = false;
          }

        }
        return;
      }
      else if ((GameController.paused) || (GameState.isKeyPressed(10)) || (GameState.isKeyPressed(7)) || (this.controller.game.isSelectPressed()))
      {
        if (GameController.paused) {
          this.controller.handlePause(); this.controller.redraw();
          return;
        }
        else {
          GameController.trace();
          if (this.active) {
            this.game.shopHelpShown = true;
            this.active = false;
          }
          else if (this.selectedStationIndex >= 0) {
            // When the panel is closed, confirm on a valid selection reaches buyUpgrade, which
            // opens the details panel rather than buying.
            buyUpgrade();
          }
        }
      }
      if (!this.active)
      {
        // Navigation and leaving the shop are handled only while no panel is open.
        if ((GameState.isKeyPressed(11)) || (this.controller.game.isBackPressed())) {
          this.game.onBack();
          this.controller.closeShop(false);
        }
        else if (GameState.isKeyPressed(8))
        {
          // Resetting loopCounter gives each key press a fresh budget of 40 steps.
          this.loopCounter = 0;
          selectPrevious();
        }
        else if (GameState.isKeyPressed(9)) {
          this.loopCounter = 0;
          selectNext();
        }
      }
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("Exception in update --->").append(e).toString());

      GameController.trace();
    }
  }

  /**
   * Takes a position in order, not a station index, and moves the view only when the station is
   * unlocked.
   */
  private Station selectStation(int ofs)
  {
    this.selectedStationIndex = this.order[ofs];
    Station selectedStation;
    if (this.selectedStationIndex < this.controller.stations.length) {
      selectedStation = this.controller.stations[this.selectedStationIndex];
    } else {
      selectedStation = this.controller.endStation;
    }
    if (selectedStation.isUnlocked()) {
      Position pos = selectedStation.position;
      this.game.centerView(pos.x, pos.y);
    }
    return selectedStation;
  }

  private void selectNext()
  {
    for (;;) {
      this.loopCounter += 1;
      if (this.loopCounter > 40) {
        this.selectedStationIndex = -1;
        return;
      }
      this.loopRestartIndex += 1;
      if (this.loopRestartIndex >= this.order.length) {
        this.loopRestartIndex = 0;
      }

      // The value read here is a station index from order, despite the name; entries equal to 1 or
      // 2 are passed over without being selected.
      int stationLevel = this.order[this.loopRestartIndex];
      if ((stationLevel == 1 || stationLevel == 2))
        break;
      Station selectedStation = selectStation(this.loopRestartIndex);
      if (selectedStation.isUnlocked()) return;
    }
    // The recursive call keeps loopCounter, so this skip still counts toward the 40-step limit.
    selectNext();
  }

  private void selectPrevious()
  {
    for (;;) {
      this.loopCounter += 1;
      if (this.loopCounter > 40) {
        this.selectedStationIndex = -1;
        return;
      }
      this.loopRestartIndex -= 1;
      if (this.loopRestartIndex < 0) {
        this.loopRestartIndex = (this.order.length - 1);
        System.out.println(new StringBuffer().append("m_sortedStationIndex==").append(this.loopRestartIndex).toString());
      }
      int stationLevel = this.order[this.loopRestartIndex];
      if ((stationLevel == 1 || stationLevel == 2))
        break;
      Station selectedStation = selectStation(this.loopRestartIndex);
      if (selectedStation.isUnlocked()) return;
    }
    selectPrevious();
  }

  /**
   * Has two roles: with the panel closed it only opens the details panel, and with the mode 1
   * panel open and enough money it buys one level.
   */
  final void buyUpgrade()
  {
    Station selectedStation;
    if (this.selectedStationIndex < this.controller.stations.length)
      selectedStation = this.controller.stations[this.selectedStationIndex];
    else {
      selectedStation = this.controller.endStation;
    }
    int stationLevel = selectedStation.level;
    int stationCost = selectedStation.costs[stationLevel];

    // Nothing happens for a station that is not unlocked.
    if (selectedStation.isUnlocked())
      if (this.active) {
        if ((this.mode == 1) && (this.game.money >= stationCost)) {
          selectedStation.level += 1;
          this.game.money -= stationCost;
          // After buying for the end station, or when the station is no longer unlocked after the
          // purchase, the selection moves on.
          if (this.selectedStationIndex == this.controller.stations.length) {
            this.controller.endStation.level = 1;
            selectNext();
          } else if (!this.controller.stations[this.selectedStationIndex].isUnlocked()) {
            selectNext();
          }

          // A type 2 upgrade also raises the level of the station named by its link's linkedIndex;
          // a negative linkedIndex means there is none.
          if (selectedStation.type == 2)
          {
            for (int i = 0; i < this.controller.stationLinks.length; i++) {
              if (this.controller.stations[this.controller.stationLinks[i].stationIndex] == selectedStation)
              {
                int pi = this.controller.stationLinks[i].linkedIndex;
                if (pi >= 0) {
                  Station parentStation = this.controller.stations[pi];
                  parentStation.level += 1;
                }
                break;
              }
            }
          }
          // Levels are saved as a comma list with the end station last; for example, stations at
          // 1, 0, 2 and an end station at 0 give "1,0,2,0".
          String ls = "";
          for (int i = 0; i < this.controller.stations.length; i++) {
            ls = new StringBuffer().append(ls).append(this.controller.stations[i].level).append(",").toString();
          }
          ls = new StringBuffer().append(ls).append(this.controller.endStation.level).toString();
          // One slot per five game levels, so currentLevel 7 writes slot 1.
          int i = GameState.currentLevel / 5;
          this.game.stationLevels[i] = ls;
          new StringBuffer().append("saving hospital ").append(i).append(" station levels ").append(ls).toString();

          GameController.trace();
          // If selectNext found nothing, the panel switches to the mode 2 message instead of
          // closing.
          if (this.selectedStationIndex == -1) {
            this.active = true;
            this.mode = 2;
          }
          else {
            this.active = false;
          }
        }
      }
      else {
        this.active = true;
        this.mode = 1;
      }
  }

  private void sortStations()
  {
    // The extra last slot holds the end position, so in order the value stations.length stands for
    // the end station.
    int[] xs = new int[this.controller.stations.length + 1];
    for (int i = 0; i < xs.length - 1; i++) {
      xs[i] = this.controller.stations[i].position.x;
    }

    xs[(xs.length - 1)] = this.controller.endPosition.x;
    this.order = GameState.sortIndices(xs);
  }

  public final void loadImages() {
    this.dollarsImage = GameState.loadImage("/dollars.png");
    this.shopArrow = GameState.loadImage("/shop_arrow.png");
  }
}

/*
 * Runs a timed tap game in which the player stitches a wound by tapping ten fixed points in order
 * on a popup panel. update tests the pointer against one hit box per point and accepts only the
 * box of the current point, then advances m_selectedPosition and rolls a new digit into m_delay.
 * drawContent draws the wound, a thick line through the points reached so far and a blinking digit
 * on the current target. While not started, amount falls by 10 every 25 frames, and start runs
 * when it reaches zero or one second of game time after the last point is tapped. setUp must load
 * the images before drawContent runs.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StitchMinigame extends RewardPopup {

    /**
     * Screen coordinates of the ten stitch points, indexed by m_selectedPosition from 0 to 9.
     * These two arrays must stay the same length, and they must match the hit boxes in update.
     */
    private int[] m_stitchX =
            {87, 90, 111, 117, 135, 138, 167, 163, 195, 194};
    private int[] m_stitchY =
            {237, 212, 231, 202,
             229, 191, 219, 181,
             209, 171};
    /**
     * Index of the digit cell drawn on the current target, rolled again by randomDelay on reset
     * and on every accepted tap.
     */
    private int m_delay = 0;
    /**
     * Game time at which start runs after the last point. A value of 0 means no countdown is
     * pending, and only then are the target and digit drawn.
     */
    private long m_delayDeadline = 0;
    /**
     * Points advanced per accepted tap; with 1 the player must tap every point in turn.
     */
    private int m_step = 1;
    /**
     * Highest index into the stitch arrays, set to 9 in the constructor; the selection is clamped
     * to it.
     */
    private int m_maxPosition;
    /**
     * Position held before the latest accepted tap. It reaches m_maxPosition only when the last
     * point is tapped while already selected, and that arms the finish countdown in update.
     */
    private int m_lastPosition = 0;
    private Image woundImage;
    private Image m_numbersImage;
    private SpriteSheet m_digitSprite;
    private int m_selectedPosition = 0;

    static {
        int[] previousIndex = {0, 0, 1, 2, 3, 4, 5, 6, 7, 8};
        int[] nextIndex = {1, 2, 3, 4, 5, 6, 7, 8, 9, 9};
    }

    /**
     * Sets the last reachable point to index 9, the final entry of m_stitchX and m_stitchY, and
     * begins in the not-started state.
     */
    public StitchMinigame(HospitalLevel parent, int needleType,
            int needlePosition) {
        super(parent, needleType, 4);
        m_maxPosition = 9;
        started = false;
    }

    @Override
    public void reset() {

        amount = 300;
        started = false;
        m_delay = randomDelay();
        m_selectedPosition = 0;
        m_lastPosition = 0;
        m_delayDeadline = 0;
    }

    @Override
    public void setUp() {
        // Loads the wound art, the digit sprite sheet and the numbers strip. drawContent and
        // update use these, so they must be loaded first.
        woundImage = Resources.loadImage("/wound.png");
        Image numberImage = Resources.loadImage("/wound_minigameNew0.png");
        DataInputStream is = Resources.openResourceStream("/wound_minigameNew.dat");
        m_digitSprite = new SpriteSheet();
        m_digitSprite.setPrimaryImage(0, numberImage);
        m_digitSprite.load(is);
        m_numbersImage = Resources.loadImage("/mg_stitch_up_numbers.png");

    }

    @Override
    public void handleTouch() {
    }

    @Override
    public void drawContent(Graphics g) {
        if (started) {
            return;
        }

        Image mgPanel = owner.game.miniGamePanelImage;
        int x = (GameCanvas.screenWidth - mgPanel.getWidth()) / 2;
        int panelY = (GameCanvas.screenHeight - mgPanel.getHeight()) / 2;
        // The wound's top comes from half the panel height, so it sits below the panel top; with a
        // 320 high screen and a 200 high panel, panelY is 60 and y is 110.
        int y = (GameCanvas.screenHeight - mgPanel.getHeight() / 2) / 2;
        g.drawImage(mgPanel, x, panelY, Graphics.TOP | Graphics.LEFT);
        owner.game.overlay.setFont(2);
        int fontH = owner.game.overlay.lineHeight;
        x += 10;
        // draw wound
        g.drawImage(woundImage, x, y, Graphics.TOP | Graphics.LEFT);
        int destX = m_stitchX[m_selectedPosition];
        int destY = m_stitchY[m_selectedPosition];
        Image targetImage = owner.game.xrayTargetImage;
        int w = targetImage.getWidth() / 2;
        int h = targetImage.getHeight() / 2;
        // join the stitches made so far with a 3 pixel wide line
int krt=0;
        g.setColor(0);
        // Each time the inner loop draws a segment it moves i to j, so the lines run 0 to 1, 1 to
        // 2 and so on up to the selected point, and the outer i++ then ends the loop. With
        // m_selectedPosition at 0 the inner loop is empty and no line is drawn.
        for (int i = krt; i <=m_selectedPosition ; i++) {
            for (int j = krt+1; j <= m_selectedPosition; j++) {
               if(i<j)
               {
                Image targetImage1 = owner.game.xrayTargetImage;
       int y1 = m_stitchY[i];
       int y2 = m_stitchY[j];
       int x1 = m_stitchX[i];
       int x2 = m_stitchX[j];
       // Three one-pixel lines, each one pixel apart vertically, give the 3 pixel thickness.
       g.drawLine(x1, y1 - 1, x2, y2 - 1);
       g.drawLine(x1, y1,  x2, y2);
       g.drawLine(x1, y1 + 1 , x2, y2 + 1);
       i=j;
               }
            }

        }

        // The target and digit disappear once the finish countdown has been armed.
        if (m_delayDeadline == 0) {
            g.drawImage(targetImage, destX - w, destY - h, Graphics.TOP | Graphics.LEFT);

            // Blinks the digit: it shows during the first 250 ms of every 500 ms.
            if ((System.currentTimeMillis() % 500) < 250) {
                int delay = m_delay;

                int centerX = destX;
                int centerY = destY;
                // The numbers image is treated as a grid 4 cells wide and 3 cells tall, and the
                // random digit picks its cell row by row. A width of 80 gives cells of 20, so digit
                // 6 clips 40 to 60 in the second row.
                int midX = m_numbersImage.getWidth() / 4;
                int midY = m_numbersImage.getHeight() / 3;
                int xClip = midX * (delay % 4);
                int yClip = midY * (delay / 4);
                // Centers one cell on the target point; x12 and y12 are the far corner of the cell
                // in the source image, not its size.
                int x1 = centerX - (midX / 2);
                int y1 = centerY - (midY / 2);
                int x12 = xClip + midX;
                int y12 = yClip + midY;

                GameCanvas.drawImageClipped(g, m_numbersImage, x1, y1,
                        xClip, yClip,
                        x12, y12);
            }
        }

          if (!started) {
        TextRenderer renderer = owner.game.overlay;
        // draw points
        String points = owner.game.getText(76) + " " + amount;
        // Places the points text half a line below the top of the panel.
        y = panelY + fontH / 2;
        renderer.drawCentered(g, points, y, GameCanvas.screenWidth);
    }
    }

    /**
     * Each branch accepts a tap only inside the box of the current point, so taps elsewhere or out
     * of order do nothing. On a hit it rolls a new digit, stores the old position in
     * m_lastPosition, clears the touch and moves on by m_step, clamped at m_maxPosition.
     */
    @Override
    public void update() {
    // The first box spans x 78 to 116 and y 231 to 267 around point 0 at (87, 237); a tap at (100,
    // 250) with point 0 selected moves the selection to 1.
    if (((owner.game.pointerX) >= 78
            && ((owner.game.pointerX) <= (116))
            && (owner.game.pointerY) >= 231
            && (owner.game.pointerY) <= (267))
            && m_selectedPosition == 0) {
        System.out.println("m_selectedPosition-------------->" + m_selectedPosition);
        System.out.println("111111111111111111111111111111");

        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;

        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if (((owner.game.pointerX) >= 83 && ((owner.game.pointerX) <= (117))
            && (owner.game.pointerY) >=204 && ((owner.game.pointerY) <= (240))
            && m_selectedPosition == 1)) {
        System.out.println("m_selectedPosition-------------->" + m_selectedPosition);
        System.out.println("222222222222222222222222222222");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 104) && ((owner.game.pointerX) <= (140))
            && (owner.game.pointerY) >= 225 && ((owner.game.pointerY) <= (260))
            && m_selectedPosition == 2)) {
        System.out.println("22222222222222222222222222");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 111) && ((owner.game.pointerX) <= (146))
            && (owner.game.pointerY) >= 188 && ((owner.game.pointerY) <= (224))
            && m_selectedPosition == 3)) {
        System.out.println("3333333333333333333333333333333333");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 127) && ((owner.game.pointerX) <= (166))
            && (owner.game.pointerY) >= 223 && ((owner.game.pointerY) <= (259))
            && m_selectedPosition == 4)) {
        System.out.println("444444444444444444444444");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 130) && ((owner.game.pointerX) <= (167))
            && (owner.game.pointerY) >= 178 && ((owner.game.pointerY) <= (215))
            && m_selectedPosition == 5)) {
        System.out.println("5555555555555555555555555555");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 160) && ((owner.game.pointerX) <= (195))
            && (owner.game.pointerY) >= 212 && ((owner.game.pointerY) <= (250))
            && m_selectedPosition == 6)) {
        System.out.println("666666666666666666666666");
        m_delay = randomDelay();

        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 156) && ((owner.game.pointerX) <= (191))
            && (owner.game.pointerY) >= 166 && ((owner.game.pointerY) <= (200))
            && m_selectedPosition == 7)) {
        System.out.println("777777777777777777777777777");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();

    } else if ((((owner.game.pointerX) >= 188) && ((owner.game.pointerX) <= (222))
            && (owner.game.pointerY) >= 202 && ((owner.game.pointerY) <= (240))
            && m_selectedPosition == 8)) {
        System.out.println("888888888888888888888");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();
    } else if ((((owner.game.pointerX) >= 188) && ((owner.game.pointerX) <= (222))
            && (owner.game.pointerY) >= 159 && ((owner.game.pointerY) <= (193))
            && m_selectedPosition == 9)) {
        // At point 9 the clamp keeps the selection at 9, but m_lastPosition becomes 9, which arms
        // the finish countdown below.
        System.out.println("888888888888888888888");
        m_delay = randomDelay();
        m_lastPosition = m_selectedPosition;
        owner.game.clearTouch();
        m_selectedPosition += m_step;
        if (m_selectedPosition >= m_maxPosition) {
            m_selectedPosition = m_maxPosition;
        }
        owner.game.clearTouch();
    }

        // Finishes in two stages: the first frame after the last tap sets a deadline one second of
        // game time ahead, and a later frame past that deadline calls start.
        if (m_lastPosition >= m_maxPosition) {

            m_lastPosition =m_maxPosition;
        if (m_delayDeadline == 0) {
            m_delayDeadline = Resources.getGameTime() + 1000;
        } else if (Resources.getGameTime() > m_delayDeadline) {
            start();
        }
        }

    // Counts the points down by 10 once every 25 frames until start; from 300 that takes 30 steps,
    // or 750 frames.
    if (!started && (owner.game.frameCounter % 25) == 0) {
        amount -= 10;
        if (amount <= 0) {
            start();
        }
    }
}

    /**
     * Rolls the digit cell index read by drawContent, using Resources.randomInt with a bound of 9.
     */
    private int randomDelay() {

        return Resources.randomInt(9);
    }

}

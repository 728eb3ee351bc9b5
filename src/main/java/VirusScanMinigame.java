/*
 * Runs a timed search game in which the player drags a cursor over a panel to find a virus hidden
 * at a random spot, then taps to catch it. setUp picks one of the loaded virus images, places the
 * target at random and centers the cursor. It must run before the other methods, which read
 * cursorImage and virusImage. drawContent blacks out the play area except the cursor's window, and
 * update sets onTarget when the cursor and virus centers nearly meet. handleTouch moves the
 * cursor, calls start on a tap while onTarget, and runs the 300-point countdown.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VirusScanMinigame extends RewardPopup {

    /**
     * Whether the cursor and virus centers were within 5 pixels at the last update; it also shows
     * the smoke image over the virus.
     */
    private boolean onTarget = false;
    private int targetX = 0;
    private int targetY = 0;
    private Image virusImage;
    private Image[] virusImages = new Image[5];
    private Image cursorImage;
    private int cursorX = 0;
    private int cursorY = 0;
    private Random random;
    private int virusIndex = 0;

    public VirusScanMinigame(HospitalLevel parent, int minigameIndex,
            int treatmentType) {

        // Loads virus_1 to virus_5 up front, so setUp only chooses among them.
        super(parent, minigameIndex, 5);
        for (int i = 0; i < virusImages.length; i++) {
            virusImages[i] = Resources.loadImage("/virus_" + (i + 1) + ".png");
        }
    }

    @Override
    public void reset() {
        amount = 300;
        started = false;
    }

    @Override
    public void setUp() {
        // choose a random virus
        if (random == null) {
            random = new Random();
        }


        // The remainder of nextInt by 3 lies from -2 to 2, so Math.abs gives an index of 0, 1 or
        // 2; for example -7 gives 1.
        if (random != null) {
            virusIndex = 0;
            virusIndex += Math.abs(random.nextInt() % 3);
        } else {
            virusIndex = -1;
        }

        if (virusIndex < 0 || virusIndex > 3) {
            virusIndex = 1;
        }

        virusImage = virusImages[virusIndex];

        // load the cursor
        cursorImage = Resources.loadImage("/mg_xray_cursor.png");

        // choose a random target place
        Image panel = owner.game.miniGamePanelImage;
        int x = (GameCanvas.screenWidth - panel.getWidth()) / 2;
        int y = (GameCanvas.screenHeight - panel.getHeight()) / 2;

        // center cursor
        cursorX = x + (panel.getWidth() - cursorImage.getWidth()) / 2;
        cursorY = y + (panel.getHeight() - cursorImage.getHeight()) / 2;

        // Keeps the target at least 13 pixels plus half a cursor inside the panel edges; with a
        // 200 wide panel and a 20 wide cursor, w is 144 and targetX starts at x plus 23.
        int w = panel.getWidth() - (26 + cursorImage.getWidth()
                + cursorImage.getWidth() / 2);
        int h = panel.getHeight() - (26 + cursorImage.getHeight()
                + cursorImage.getHeight() / 2);
        targetX = Resources.randomInt(w) + x
                + 13 + cursorImage.getWidth() / 2;
        targetY = Resources.randomInt(h) + y
                + 13 + cursorImage.getHeight() / 2;

    }

    @Override
    public void handleTouch() {
        // While paused the cursor does not move and the points do not count down.
        if (HospitalLevel.paused) {
            return;
        }

        Image panel = owner.game.miniGamePanelImage;
        int centerX = (GameCanvas.screenWidth - panel.getWidth()) / 2;
        int centerY = (GameCanvas.screenHeight - panel.getHeight()) / 2;

        // Keeps the cursor wholly inside the 13 pixel border; with the panel's left edge at 20, a
        // 200 wide panel and a 20 wide cursor, cursorX stays between 33 and 187.
        int minX = centerX + 13;
        int maxX = centerX + panel.getWidth()
                - (13 + cursorImage.getWidth());


        int minY = centerY + 13;
        int maxY = centerY + panel.getHeight()
                - (13 + cursorImage.getHeight());
        // The drag delta is subtracted, so the cursor moves against the sign of dragDeltaY; the
        // same holds for X below.
        cursorY -= owner.game.dragDeltaY;

        if (cursorY < minY) {
            cursorY = minY;
        }
        if (cursorY > maxY) {
            cursorY = maxY;
        }

        cursorX -= owner.game.dragDeltaX;

        if (cursorX < minX) {
            cursorX = minX;
        }
        if (cursorX > maxX) {
            cursorX = maxX;
        }

        // Fire only counts when update last found the cursor on the target.
        if (owner.game.hasTouch() && onTarget) {
            start();
        }

        // Uses the same countdown as StitchMinigame: 10 points off every 25 frames, and start once
        // it reaches 0.
        if (!started && (owner.game.frameCounter % 25) == 0) {
            amount -= 10;
            if (amount <= 0) {
                start();
            }
        }
    }

    @Override
    public void drawContent(Graphics g) {


        Image panel = owner.game.miniGamePanelImage;
        int centerX = (GameCanvas.screenWidth - panel.getWidth()) / 2;
        int centerY = (GameCanvas.screenHeight - panel.getHeight()) / 2;


        g.drawImage(panel, centerX, centerY,
                Graphics.TOP | Graphics.LEFT);

        // Anchor 0 is treated as top-left in MIDP. The virus is drawn before the black fill, so it
        // shows only through the cursor's window.
        g.drawImage(virusImage, targetX, targetY, 0);

        g.drawImage(cursorImage, cursorX, cursorY, 0);

        // draw black out play area
        g.setColor(0, 0, 0);
        // The four rectangles cover the strips above, below, left and right of the cursor inside
        // the 13 pixel border, leaving only the area under the cursor visible.
        g.fillRect(centerX + 13,
                centerY + 13,
                panel.getWidth() - 26,
                (cursorY - centerY) - 13);
        g.fillRect(centerX + 13,
                cursorY + cursorImage.getHeight(),
                panel.getWidth() - 26,
                (centerY + panel.getHeight() - 13) - (cursorY + cursorImage.getHeight()));
        g.fillRect(centerX + 13,
                centerY + 13,
                cursorX - (centerX + 13),
                panel.getHeight() - 26);
        g.fillRect(cursorX + cursorImage.getWidth(),
                centerY + 13,
                (centerX + panel.getWidth() - (cursorX + cursorImage.getWidth())) - 13,
                panel.getHeight() - 26);

        TextRenderer renderer = owner.game.overlay;
        renderer.setFont(2);
        int fontH = renderer.lineHeight;

        if (onTarget) {
            Image smokeImage = owner.game.xrayTargetImage;

            // Centers the smoke image on the virus.
            g.drawImage(smokeImage,
                    targetX + (virusImage.getWidth() - smokeImage.getWidth()) / 2,
                    targetY + (virusImage.getHeight() - smokeImage.getHeight()) / 2,
                    0);
        }

        if (!started) {
            // draw points
            String points = owner.game.getText(76) + " " + amount;
            int y = centerY + (fontH / 2);
            renderer.drawCentered(g, points, y,
                    GameCanvas.screenWidth);
        }
    }

    @Override
    public void update() {
        // Compares centers, not corners; the test is strict, so a 5 pixel gap on each axis counts
        // as a hit and 6 does not.
        int cx = cursorX + cursorImage.getWidth() / 2;
        int cy = cursorY + cursorImage.getHeight() / 2;
        int tx = targetX + virusImage.getWidth() / 2;
        int ty = targetY + virusImage.getHeight() / 2;

        if (Math.abs(cx - tx) < 6 && Math.abs(cy - ty) < 6) {
            onTarget = true;
        } else {
            onTarget = false;
        }
    }
}

/*
 * Runs an x-ray minigame. setup hides a randomly chosen virus image at a random spot inside the
 * centred background and centres a cursor window over that background. update moves the window,
 * clamps it and counts the timer down. draw paints the scene, then masks everything inside the
 * border except the window. checkHit compares the window and virus centres to set onTarget, which
 * select needs before it can finish. setup must run before update or draw, because it loads the
 * cursor image they measure.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class XRayScanGame extends GameElement {
    // Whether we are on the target, or maybe not.
    private boolean onTarget = false;

    /**
     * Pixels the cursor moves per frame while a direction key is held.
     */
    private int moveSpeed = 5;

    // Viruses x and y
    private int virusX = 0;
    private int virusY = 0;

    // The x_ray position.
    private int cursorX = 0;
    private int cursorY = 0;

    private Image virusImage;
    private Image xrayCursorImage;

    // Images for viruses.
    private Image[] virusImages = new Image[5];

    private Random random;
    private int virusIndex = 0;

    public XRayScanGame(GameController xrayMinigame, int x, int y) {
        super(xrayMinigame, x, 5);

        // Load all of our virus images.
        for (int i = 0; i < virusImages.length; i++) {
            virusImages[i] = GameState.loadImage("/virus_" + (i + 1) + ".png");
        }
    }

    // Reset the game.
    public final void reset() {
        // Lowered by 10 every 25th frame, so 300 lasts 30 steps, or 750 frames.
        timer = 300;
        hidden = false;
    }

    // Load the minigame.
    public final void setup() {
        if (random == null) {
            random = new Random();
        }

        // Pick a virus at random.
        virusIndex = random != null ? Math.abs(random.nextInt() % 3) : -1;

        // nextInt() % 3 lies in -2..2, so its absolute value is 0..2. For example, -7 % 3 is -1,
        // which gives index 1.
        if (virusIndex < 0 || virusIndex > 3) {
            virusIndex = 1;
        }

        virusImage = virusImages[virusIndex];
        xrayCursorImage = GameState.loadImage("/mg_xray_cursor.png");

        Image img = ((GameCanvas) canvas.game).background;

        // Top-left corner of the background centred on screen. A 240 px screen and a 200 px image
        // give xx 20.
        int xx = (GameCanvas.screenWidth - img.getWidth()) / 2;
        int yy = (GameCanvas.screenHeight - img.getHeight()) / 2;

        cursorX = xx + (img.getWidth() - xrayCursorImage.getWidth()) / 2;
        cursorY = yy + (img.getHeight() - xrayCursorImage.getHeight()) / 2;

        // Span for the random virus offset. The background must exceed one and a half cursors plus
        // 16 on each axis, or the modulo below gets zero or a negative divisor. With a 200 px
        // image and a 40 px cursor, vx is 124 and virusX lands between xx+28 and xx+151.
        int vx = img.getWidth() - (xrayCursorImage.getWidth() + xrayCursorImage.getWidth() / 2 + 16);
        int vy = img.getHeight() - (xrayCursorImage.getHeight() + xrayCursorImage.getHeight() / 2 + 16);

        // A random spot past the 8 px border and half a cursor width, so the virus sits inside the
        // area the cursor can reach.
        virusX = xx + 8 + Math.abs(random.nextInt() % vx) + xrayCursorImage.getWidth() / 2;
        virusY = yy + 8 + Math.abs(random.nextInt() % vy) + xrayCursorImage.getHeight() / 2;
    }

    public final void update() {
        if (GameController.paused) {
            return;
        }

        Image img = ((GameCanvas) canvas.game).background;
        int xx = (GameCanvas.screenWidth - img.getWidth()) / 2;
        int yy = (GameCanvas.screenHeight - img.getHeight()) / 2;

        int minX = xx + 8;
        // Keeps the whole cursor inside the 8 px border. With xx 20, a 200 px image and a 40 px
        // cursor, maxX is 172.
        int maxX = xx + img.getWidth() - (8 + xrayCursorImage.getWidth());
        int minY = yy + 8;
        int maxY = yy + img.getHeight() - (8 + xrayCursorImage.getHeight());

        // Keys: 5 up, 6 down, 8 left, 9 right, 7 select.
        if (GameState.isPressed(5)) {
            cursorY -= moveSpeed;
            cursorY = cursorY < minY ? minY : cursorY;
        } else if (GameState.isPressed(6)) {
            cursorY += moveSpeed;
            cursorY = cursorY > maxY ? maxY : cursorY;
        } else if (GameState.isPressed(8)) {
            cursorX -= moveSpeed;
            cursorX = cursorX < minX ? minX : cursorX;
        } else if (GameState.isPressed(9)) {
            cursorX += moveSpeed;
            cursorX = cursorX > maxX ? maxX : cursorX;
        } else if (GameState.isPressed(7) && onTarget) {
            finish();
        }

        // Timer!
        if (!hidden && canvas.game.frameCount % 25 == 0) {
            // hidden pauses this countdown as well as hiding the timer text.
            timer -= 10;
            if (timer <= 0) {
                finish();
            }
        }
    }

    public final void draw(Graphics g) {
        Image img = ((GameCanvas) canvas.game).background;
        int xx = (GameCanvas.screenWidth - img.getWidth()) / 2;
        int yy = (GameCanvas.screenHeight - img.getHeight()) / 2;

        // Draw the background.
        g.drawImage(img, xx, yy, Graphics.TOP | Graphics.LEFT);

        // Draw the virus.
        g.drawImage(virusImage, virusX, virusY, 0);

        // Draw the cursor.
        g.drawImage(xrayCursorImage, cursorX, cursorY, 0);

        // Now let's draw some black boxes to hide the part of the virus image not
        // in the x-ray.

        // Top.
        g.setColor(0, 0, 0);
        // The four boxes cover the area inside the border around the cursor window, so the virus
        // drawn earlier shows only through the window. At a clamp limit, the box on that side has
        // zero size.
        g.fillRect(xx + 8, yy + 8,
                img.getWidth() - 16, cursorY - yy - 8);

        // Bottom.
        g.fillRect(xx + 8, cursorY + xrayCursorImage.getHeight(),
                img.getWidth() - 16,
                yy + img.getHeight() - 8 - (cursorY + xrayCursorImage.getHeight()));

        // Left.
        g.fillRect(xx + 8, yy + 8,
                cursorX - (xx + 8),
                img.getHeight() - 16);

        // Right.
        g.fillRect(cursorX + xrayCursorImage.getWidth(), yy + 8,
                xx + img.getWidth() - (cursorX + xrayCursorImage.getWidth()) - 8,
                img.getHeight() - 16);

        ((GameCanvas) canvas.game).textRenderer.setFont(2);
        int h = ((GameCanvas) canvas.game).textRenderer.lineHeight;

        // The highlight is drawn after the masks and centred on the virus, so it stays visible.
        if (onTarget) {
            Image highlightImage = ((GameCanvas) canvas.game).highlightImage;
            g.drawImage(highlightImage,
                    virusX + (virusImage.getWidth() - highlightImage.getWidth()) / 2,
                    virusY + (virusImage.getHeight() - highlightImage.getHeight()) / 2, 0);
        }

        // The timer text sits half a line below the background's top edge and is laid out across
        // the full screen width.
        if (!hidden) {
            ((GameCanvas) canvas.game).textRenderer.draw(g,
                    canvas.game.getText(76) + " " + timer, yy + h / 2,
                    GameCanvas.screenWidth);
        }
    }

    public final void checkHit() {
        // Detect whether we hit the target or not.

        int cx = cursorX + xrayCursorImage.getWidth() / 2;
        int cy = cursorY + xrayCursorImage.getHeight() / 2;

        int vx = virusX + virusImage.getWidth() / 2;
        int vy = virusY + virusImage.getHeight() / 2;

        // A hit needs both centres within 5 px on each axis. With a cursor centre of 100, a virus
        // centre of 105 hits and 106 misses.
        if (Math.abs(cx - vx) < 6 && Math.abs(cy - vy) < 6) {
            onTarget = true;
        } else {
            onTarget = false;
        }
    }
}

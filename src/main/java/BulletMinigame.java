/*
 * Runs a timed minigame on a centred panel in which eight bullets must be tapped strictly in index
 * order. reset places the panel and targets and clears the hit flags. update matches the pointer
 * against the current target's box and counts the timer down. drawContent paints the panel, the
 * bullets still in place, a flickering box on the current target and the countdown text. update
 * and drawContent share frameCount as the delay before start is called once all eight are hit, and
 * start is also called when the countdown runs out.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A minigame where the user must remove bullets from a body, one after
 * another. The bullet images are loaded from bullets_1.png to bullets_8.png.
 */
public final class BulletMinigame extends RewardPopup {
	
	/**
	 * The image of the body.
	 */
	private Image bodyImage = null;
	
	/**
	 * Loaded from bullets_1.png to bullets_8.png, so index i shows file i + 1; entry 0's width
	 * also sizes the highlight box.
	 */
	private Image[] bulletImages = new Image[8];
	
	/**
	 * Only the bullet at this index accepts a tap. It rises by one per hit but stays at 7 after
	 * the last one, so the highlight never reads past the arrays.
	 */
	private int targetIndex = 0;
	
	/**
	 * Screen position (x, y) of each bullet in {@link #bulletImages}.
	 */
	private int[][] targetPositions;
	
	/**
	 * Whether the bullet is removed. If it is, don't render it.
	 */
	private boolean[] targetHit;

	/**
	 * Left edge of the centred panel: a 240-wide screen and a 200-wide panel give (240 - 200) / 2
	 * = 20, and every target is an offset from it.
	 */
	private int originX = 0;
	
	private int originY = 0;

	private Image background = null;
	
	/**
	 * Raised by drawContent on each draw once all bullets are hit, and by taps on the last bullet.
	 */
	private int frameCount = 0;

	private Random random;

	/**
	 * Constructs this minigame.
	 */
	public BulletMinigame(HospitalLevel hl, int gold, int techIndex) {
		super(hl, gold, 3);
		bodyImage = Resources.loadImage("/body.png");
		for (int i = 0; i < bulletImages.length; i++) {
			bulletImages[i] = Resources.loadImage("/bullets_" + (i + 1) + ".png");
		}
		Resources.loadImage("/bulletremove.png");
	}
	
	/**
	 * Restores the countdown to 300 and rebuilds all targets from the first; paint and update index
	 * targetPositions and targetHit, so they fail if reset has not run.
	 */
	public final void reset() {
		// Dropping by 10 per countdown tick, 300 allows 30 ticks per round.
		amount = 300;
		started = false;
		targetIndex = 0;
		targetPositions = null;
		targetHit = null;
		
		background = owner.game.miniGamePanelImage;
		originX = (GameCanvas.screenWidth - background.getWidth()) / 2;
		originY = (GameCanvas.screenHeight - background.getHeight()) / 2;
		
		int rand = 0;
		
		
		if (random == null)
			random = new Random();
		if (random != null)
			rand = Math.abs (random.nextInt() % (rand + 3));
		
		targetPositions = new int[8][2];
		targetHit = new boolean[8];
		for (int i = 0; i < targetHit.length; i++) {
			targetHit[i] = false;
		}
		
		// bullet positions relative to the panel
		targetPositions[0][0] = originX+50; targetPositions[0][1] = originY+75+26;
		targetPositions[1][0] = originX+100; targetPositions[1][1] = originY+75+26;
		targetPositions[2][0] = originX+100; targetPositions[2][1] = originY+100+26;
		targetPositions[3][0] = originX+150;  targetPositions[3][1] = originY+100+26;
		targetPositions[4][0] = originX+50; targetPositions[4][1] = originY+125+26;
		targetPositions[5][0] = originX+100; targetPositions[5][1] = originY+125+26;
		targetPositions[6][0] = originX+75; targetPositions[6][1] = originY+150+26;
		targetPositions[7][0] = originX+125; targetPositions[7][1] = originY+150+26;
		
		
		frameCount = 0;
	}
	
	public final void setUp() {

	}
	public final void handleTouch() {
		
	}
	/**
	 * Renders the minigame.
	 */
	public final void drawContent(Graphics g) {
		g.drawImage(background, originX, originY, Graphics.LEFT | Graphics.TOP);
		g.drawImage(bodyImage, originX+10, originY+72, Graphics.LEFT | Graphics.TOP);
		//Bullets!
		
		
		for (int i = 0; i < targetPositions.length; i++) {
			if (!targetHit[i]) 
			g.drawImage(bulletImages[i], targetPositions[i][0], targetPositions[i][1], Graphics.LEFT | Graphics.TOP);
				
		}
		// The box is a square as wide as the first bullet image, set one pixel up and left of the
		// target.
		int bulletY = bulletImages[0].getWidth();
		//highlighted bullet
		int i = targetIndex;
		
		// Colour follows the clock's parity at each draw, so the box flickers between green and
		// red at an irregular rate.
		if (System.currentTimeMillis() % 2 == 0)
			g.setColor(0x00ff00);
		else
			g.setColor(0xff0000);
		
		g.drawRect(targetPositions[i][0] - 1,targetPositions[i][1] - 1 , bulletY, bulletY);

		// Score and title text!
		owner.game.overlay.setFont(2);
		int titleHeight = owner.game.overlay.lineHeight;

		if (!started)
			owner.game.overlay.drawCentered(g, owner.game.getText(76) + " " + amount, originY + 
					(titleHeight / 2), GameCanvas.screenWidth);

		int collected = 0;
		for (int k = 0; k < targetHit.length; k++) {
			if (targetHit[k])
				collected++;
			// Only the last pass of the loop can see all eight flags counted; the background and
			// body are then repainted over the bullets and highlight.
			if (collected >=  targetHit.length) {
				g.drawImage(background, originX, originY, Graphics.LEFT | Graphics.TOP);
				g.drawImage(bodyImage, originX+10, originY+72, Graphics.LEFT | Graphics.TOP);
			
			
				// finish after a short delay
				if (frameCount++ > 10) {
					start();
				}
			}
		}
		
	}


	public final void update() {
		// Exceptions from the target tests are caught and dropped, so the countdown below still
		// runs in that update.
		try{
		// Each branch tests an inclusive box from x to x + 30 and from y - 10 to y + 40, and only
		// for the target matching targetIndex. With origin (20, 40), bullet 0 at (70, 141) takes
		// taps at x 70..100 and y 131..181. clearTouch keeps one tap from counting twice.
		if (owner.game.pointerX >= targetPositions[0][0] &&  
				owner.game.pointerX <= targetPositions[0][0] + 30 &&   
				owner.game.pointerY >= targetPositions[0][1]-10&&   
				owner.game.pointerY <= targetPositions[0][1]+40 &&  targetIndex == 0 ) {
		System.out.println("111111111111111111111111111111111111111111");
				targetHit[0] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[1][0] &&  
				owner.game.pointerX <= targetPositions[1][0] + 30 &&   
				owner.game.pointerY >= targetPositions[1][1]-10&&   
				owner.game.pointerY <= targetPositions[1][1]+40 &&  targetIndex == 1 ) {
		System.out.println("2222222222222222222222222222222");
				targetHit[1] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[2][0] &&  
				owner.game.pointerX <= targetPositions[2][0] + 30 &&   
				owner.game.pointerY >= targetPositions[2][1]-10&&   
				owner.game.pointerY <= targetPositions[2][1]+40 &&  targetIndex == 2 ) {
		System.out.println("3333333333333333333333333");
				targetHit[2] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[3][0] &&  
				owner.game.pointerX <= targetPositions[3][0] + 30 &&   
				owner.game.pointerY >= targetPositions[3][1]-10&&   
				owner.game.pointerY <= targetPositions[3][1]+40 &&  targetIndex == 3 ) {
		System.out.println("111111111111111111111111111111111111111111");
				targetHit[3] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[4][0] &&  
				owner.game.pointerX <= targetPositions[4][0] + 30 &&   
				owner.game.pointerY >= targetPositions[4][1]-10&&   
				owner.game.pointerY <= targetPositions[4][1]+40 &&  targetIndex == 4 ) {
		System.out.println("44444444444444444444444444444444");
				targetHit[4] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[5][0] &&  
				owner.game.pointerX <= targetPositions[5][0] + 30 &&   
				owner.game.pointerY >= targetPositions[5][1]-10&&   
				owner.game.pointerY <= targetPositions[5][1]+40 &&  targetIndex == 5 ) {
		System.out.println("5555555555555555555555555555");
				targetHit[5] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[6][0] &&  
				owner.game.pointerX <= targetPositions[6][0] + 30 &&   
				owner.game.pointerY >= targetPositions[6][1]-10&&   
				owner.game.pointerY <= targetPositions[6][1]+40 &&  targetIndex == 6 ) {
		System.out.println("666666666666666666666666");
				targetHit[6] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[7][0] &&  
				owner.game.pointerX <= targetPositions[7][0] + 30 &&   
				owner.game.pointerY >= targetPositions[7][1]-10&&   
				owner.game.pointerY <= targetPositions[7][1]+40 &&  targetIndex == 7 ) {
		System.out.println("7777777777777");
				targetHit[7] = true;
				// The last bullet does not advance targetIndex. Since frameCount is usually still
				// 0 here, start normally comes from drawContent's delay instead.
				if (frameCount++ > 10) {
					start();
				}
				owner.game.clearTouch();
	}		
		 }catch(Exception e){

                    }

		// count the amount down every 25 ticks
		if (!started) {
			// Each update that sees a frame counter divisible by 25 takes off 10, so start is
			// called after 30 such updates even if bullets remain.
			if (owner.game.frameCounter % 25 == 0) {
				amount -= 10;
				if (amount <= 0) {
					start();
				}
			}
		} 
}
}

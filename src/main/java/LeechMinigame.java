/*
 * Runs a timed minigame in which eight leeches on a centred panel must be tapped in index order.
 * layoutTargets computes the panel origin, the target positions and fresh hit flags, and it runs
 * from both the constructor and reset, so the arrays exist before the first draw. update checks
 * the pointer against the current target's box and counts down the inherited amount. drawContent
 * shows the remaining leeches, a flickering box on the current one and the countdown, and it calls
 * start after a short delay once every leech is hit.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A minigame where the user must remove leeches from a body, one after
 * another. The leech images are loaded from Leeches_1.png to Leeches_8.png.
 */
public final class LeechMinigame extends RewardPopup {
	
	/**
	 * The image of the body.
	 */
	private Image bodyImage = null;
	
	/**
	 * Loaded from Leeches_1.png to Leeches_8.png; entry 0's width plus 4 sizes the highlight box.
	 */
	private Image[] leechImages = new Image[8];
	
	/**
	 * Index of the only leech a tap can remove. It stays at 7 after the final hit, so the
	 * highlight read in drawContent remains in range.
	 */
	private int targetIndex = 0;
	
	/**
	 * Screen position (x, y) of each leech in {@link #leechImages}.
	 */
	private int[][] targetPositions;
	
	/**
	 * Whether the leech is removed. If it is, don't render it.
	 */
	private boolean[] targetHit;

	private int originX = 0;
	
	private int originY = 0;

	private Image background = null;
	
	/**
	 * Shared finishing delay: drawContent raises it on each draw after all leeches are hit, and
	 * taps on the last leech raise it too.
	 */
	private int frameCount = 0;

	private Random random;


	/**
	 * Constructs this minigame.
	 */
	public LeechMinigame(HospitalLevel hl, int gold, int techIndex) {
		super(hl, gold, 2);
		bodyImage = Resources.loadImage("/body.png");
		for (int i = 0; i < leechImages.length; i++) {
			leechImages[i] = Resources.loadImage("/Leeches_" + (i + 1) + ".png");
			System.out.println("/leech"+i+".png");
		}
		Resources.loadImage("/bulletremove.png");
		// Laying out here lets drawContent and update run before any reset.
		layoutTargets();
	}
	
	/**
	 * Sets the countdown back to 300 and rebuilds the targets and hit flags, starting again from
	 * the first leech.
	 */
	public final void reset() {
		amount = 300;
		started = false;
		targetIndex = 0;
		targetPositions = null;
		targetHit = null;
		
		layoutTargets();
		
		frameCount = 0;
	}
	public final void setUp() {
		
	}
	
	public final void handleTouch() {
		
	}
	
	private void layoutTargets() {
		// The origin centres the shared panel image. For example, a 320-high screen and a 280-high
		// panel give originY = 20, so leech 0 lands at (originX + 32, 109).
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
		
		// leech positions relative to the panel
		targetPositions[0][0] = originX+32; targetPositions[0][1] = originY+64+25;
		// Targets sit on a 32-pixel grid from the origin. Neighbouring boxes overlap: leeches 1
		// and 5 both take x +64..+94 and y +111..+129, so the index gate in update decides which
		// one a tap removes.
		targetPositions[1][0] = originX+64; targetPositions[1][1] = originY+64+25;
		targetPositions[2][0] = originX+96; targetPositions[2][1] = originY+96+25;
		targetPositions[3][0] = originX+160;  targetPositions[3][1] = originY+96+25;
		targetPositions[4][0] = originX+32; targetPositions[4][1] = originY+96+25;
		targetPositions[5][0] = originX+64; targetPositions[5][1] = originY+96+25;
		targetPositions[6][0] = originX+64; targetPositions[6][1] = originY+128+25;
		targetPositions[7][0] = originX+128; targetPositions[7][1] = originY+128+25;
		
	}
	
	/**
	 * Renders the minigame.
	 */
	public final void drawContent(Graphics g) {
		g.drawImage(background, originX, originY, Graphics.LEFT | Graphics.TOP);
		g.drawImage(bodyImage, originX+10, originY+72, Graphics.LEFT | Graphics.TOP);
		//Leeches!
		
		
		for (int i = 0; i < targetPositions.length; i++) {
			if (!targetHit[i]) 
			g.drawImage(leechImages[i], targetPositions[i][0], targetPositions[i][1], Graphics.LEFT | Graphics.TOP);
				
		}
		// The box's side is the first leech's width plus 4, placed one pixel up and left of the
		// target.
		int bulletY = leechImages[0].getWidth()+4;
		//highlighted leech
		int i = targetIndex;
		
		// Clock parity at draw time picks green or red, which gives an irregular flicker.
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
			// This can pass only at the last loop index, once all eight flags are counted; the
			// panel and body are then repainted to hide the leeches and highlight.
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
		// Boxes are inclusive and 30 wide. Leech 0 accepts y from 10 above to 20 below its top,
		// leech 1 from its top to 40 below, and the rest from 10 above to 40 below. Only the
		// branch matching targetIndex can fire, and clearTouch stops the same tap from repeating.
		if (owner.game.pointerX >= targetPositions[0][0] &&  
				owner.game.pointerX <= targetPositions[0][0] + 30 &&   
				owner.game.pointerY >= targetPositions[0][1]-10&&   
				owner.game.pointerY <= targetPositions[0][1]+20 &&  targetIndex == 0 ) {
		System.out.println("111111111111111111111111111111111111111111");
				targetHit[0] = true;
				targetIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[1][0] &&  
				owner.game.pointerX <= targetPositions[1][0] + 30 &&   
				owner.game.pointerY >= targetPositions[1][1]&&   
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
				// The final leech keeps targetIndex at 7 and only raises frameCount, so finishing
				// normally waits for drawContent's delay.
				if (frameCount++ > 10) {
					start();
				}
				owner.game.clearTouch();
	}		

		// count the amount down every 25 ticks
		if (!started) {
			// Starting from 300, amount loses 10 on each update seen on a multiple of 25 frames,
			// so start is called after 30 such updates whether or not all leeches are removed.
			if (owner.game.frameCounter % 25 == 0) {
				amount -= 10;
				if (amount <= 0) {
					start();
				}
			}
		} 
}
}

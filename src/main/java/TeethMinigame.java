/*
 * Runs a timed minigame in which eight tooth images over a centred frame must be tapped in index
 * order. layoutTargets centres the frame and the background panel, sets each tooth's position and
 * clears the hit flags; it runs from both the constructor and reset. update checks the pointer
 * against the current tooth's box and runs the countdown. drawContent paints the panel, the frame,
 * the remaining teeth, the countdown text and an animated selector over the current tooth.
 * frameCount, shared by both methods, delays the call to start after the last tooth is hit.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A minigame where the player has to pull out the teeth one after another.
 */
public final class TeethMinigame extends RewardPopup {
	
	/**
	 * The image showing the tooth frame.
	 */
	private Image toothFrame = null;
	
	/**
	 * The tooth images, one per target.
	 */
	private Image[] teethImages = new Image[8];

	/**
	 * The image showing the background of the minigame.
	 */
	private Image panelImage = null;
	
	/**
	 * Loaded from minigame_selector_0.png to minigame_selector_2.png and cycled by animFrame to
	 * mark the current tooth.
	 */
	private Image[] selectorImages = new Image[3];
	
	/**
	 * Only the tooth at this index can be pulled, so teeth must be taken in order; each round
	 * starts again from the first.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Steps through 0, 1, 2, 3, 0 on each draw. drawContent raises it before drawing, so
	 * successive draws see 1, 2, 3, 0 in turn.
	 */
	private int animFrame = 0;
	
	/**
	 * Screen position (x, y) of each tooth in {@link #teethImages}.
	 */
	private int[][] targetPositions;
	
	/**
	 * Whether the tooth is hit. If it is, don't render it.
	 */
	private boolean[] targetHit;

	/**
	 * originX and originY centre the tooth frame, while panelX and panelY centre the background
	 * panel; the two pairs differ when the images differ in size.
	 */
	private int originX, panelX = 0, originY, panelY = 0;

	private int frameCount = 0;

	private Random random;
	
	/**
	 * Constructs this minigame.
	 */
	public TeethMinigame(HospitalLevel hl, int gold, int techIndex) {
		super(hl, gold, 1);
		toothFrame = Resources.loadImage("/ToothFrame.png");
		panelImage = Resources.loadImage("/mg_back_panel.png");
		for (int i = 0; i < teethImages.length; i++) {
			// Files are numbered from teeth_0.png, so index i shows file i.
			teethImages[i] = Resources.loadImage("/teeth_" + i + ".png");
		}
		for (int i = 0; i < selectorImages.length; i++) {
			selectorImages[i] = Resources.loadImage("/minigame_selector_" + i + ".png");
		}
		// Runs after the image loads because several positions read tooth image sizes.
		layoutTargets();
	}
	
	
	/**
	 * Sets the countdown back to 300 and rebuilds the targets; frameCount and selectedIndex are
	 * cleared, but animFrame is not.
	 */
	public final void reset() {
		amount = 300;
		started = false;
		selectedIndex = 0;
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
		originX = (GameCanvas.screenWidth - toothFrame.getWidth())/2;
		originY = (GameCanvas.screenHeight - toothFrame.getHeight())/2;

		panelX = (GameCanvas.screenWidth - panelImage.getWidth())/2;
		panelY = (GameCanvas.screenHeight - panelImage.getHeight())/2;
		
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
		
		
		// The x values are fixed screen columns, not offsets from originX. The y values hang from
		// originY, except for tooth 7, whose (147, 215) is fixed.
		targetPositions[0][0] = 41; targetPositions[0][1] = originY+108-2;
		targetPositions[1][0] = 58; targetPositions[1][1] = originY+72;
		// Some teeth sit above a baseline by another tooth's size: a teeth_4 image 20 high puts
		// tooth 2 at originY + 108 - 20 - 4 = originY + 84.
		targetPositions[2][0] = 85; targetPositions[2][1] = originY+108-teethImages[4].getHeight()-4;
		targetPositions[3][0] = 120;  targetPositions[3][1] = originY+108-teethImages[3].getHeight()+2;
		targetPositions[4][0] = 155; targetPositions[4][1] = originY+108-teethImages[6].getHeight()-3;
		targetPositions[5][0] = 93; targetPositions[5][1] = originY+144-teethImages[3].getHeight()+2;
		// Tooth 6 is lifted by the width, not the height, of teeth_3.
		targetPositions[6][0] = 120; targetPositions[6][1] = originY+144-teethImages[3].getWidth()-3;
		targetPositions[7][0] = 147; targetPositions[7][1] = 215;
		
	}
	
	/**
	 * Renders the minigame.
	 */
	public final void drawContent(Graphics g) {
		g.drawImage(panelImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(toothFrame, originX, originY, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < targetPositions.length; i++) {
			if (!targetHit[i]) 			
			g.drawImage(teethImages[i], targetPositions[i][0], targetPositions[i][1], Graphics.TOP | Graphics.LEFT);
			
		}

						// Score and title text!
		owner.game.overlay.setFont(2);
		int titleHeight = owner.game.overlay.lineHeight;

		if (!started)
			owner.game.overlay.drawCentered(g, owner.game.getText(76) + " " + amount, originY + 
					(titleHeight / 2), GameCanvas.screenWidth);

		// highlight selected image
			int i = selectedIndex;
			// Advancing once per draw ties the selector's speed to the frame rate.
			if (animFrame < 3) 
				animFrame++; 
			else
				animFrame = 0;

			// animFrame % 3 picks both the image and the offset: draws that see 1, 2, 3, 0 use
			// images 1, 2, 0, 0, shifted 2, 3, 1, 1 pixels up and left.
			g.drawImage(selectorImages[animFrame % 3], targetPositions[i][0] - 1 - animFrame % 3, 
										targetPositions[i][1] - 1 - animFrame % 3, Graphics.TOP | Graphics.LEFT);
		
		
		

		int collected = 0;
		for (int k = 0; k < targetHit.length; k++) {
			if (targetHit[k])
				collected++;
			// True only at the last loop index, once all eight teeth are hit; the panel and frame
			// are then redrawn over the teeth and selector.
			if (collected >=  targetHit.length) {
				g.drawImage(panelImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(toothFrame, originX, originY, Graphics.TOP | Graphics.LEFT);
				
	
			
				// finish after a short delay
				if (frameCount++ > 10) {
					// Reached first on the twelfth draw after completion, since frameCount is
					// compared before it rises.
					start();
				}
			
				
			}
	}
		
	}


	public final void update() {
		
		// Boxes are inclusive, 30 wide and run from 10 above to 40 below each tooth, except tooth
		// 7, whose box ends 20 below. For tooth 0 at x 41, a tap must lie in x 41..71. Only the
		// branch for selectedIndex can fire, and clearTouch consumes the tap.
		if (owner.game.pointerX >= targetPositions[0][0] &&  
				owner.game.pointerX <= targetPositions[0][0] + 30 &&   
				owner.game.pointerY >= targetPositions[0][1]-10&&   
				owner.game.pointerY <= targetPositions[0][1]+40 &&  selectedIndex == 0 ) {
		System.out.println("111111111111111111111111111111111111111111");
				targetHit[0] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[1][0] &&  
				owner.game.pointerX <= targetPositions[1][0] + 30 &&   
				owner.game.pointerY >= targetPositions[1][1]-10&&   
				owner.game.pointerY <= targetPositions[1][1]+40 &&  selectedIndex == 1 ) {
		System.out.println("2222222222222222222222222222222");
				targetHit[1] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[2][0] &&  
				owner.game.pointerX <= targetPositions[2][0] + 30 &&   
				owner.game.pointerY >= targetPositions[2][1]-10&&   
				owner.game.pointerY <= targetPositions[2][1]+40 &&  selectedIndex == 2 ) {
		System.out.println("3333333333333333333333333");
				targetHit[2] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[3][0] &&  
				owner.game.pointerX <= targetPositions[3][0] + 30 &&   
				owner.game.pointerY >= targetPositions[3][1]-10&&   
				owner.game.pointerY <= targetPositions[3][1]+40 &&  selectedIndex == 3 ) {
		System.out.println("111111111111111111111111111111111111111111");
				targetHit[3] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[4][0] &&  
				owner.game.pointerX <= targetPositions[4][0] + 30 &&   
				owner.game.pointerY >= targetPositions[4][1]-10&&   
				owner.game.pointerY <= targetPositions[4][1]+40 &&  selectedIndex == 4 ) {
		System.out.println("44444444444444444444444444444444");
				targetHit[4] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[5][0] &&  
				owner.game.pointerX <= targetPositions[5][0] + 30 &&   
				owner.game.pointerY >= targetPositions[5][1]-10&&   
				owner.game.pointerY <= targetPositions[5][1]+40 &&  selectedIndex == 5 ) {
		System.out.println("5555555555555555555555555555");
				targetHit[5] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[6][0] &&  
				owner.game.pointerX <= targetPositions[6][0] + 30 &&   
				owner.game.pointerY >= targetPositions[6][1]-10&&   
				owner.game.pointerY <= targetPositions[6][1]+40 &&  selectedIndex == 6 ) {
		System.out.println("666666666666666666666666");
				targetHit[6] = true;
				selectedIndex++;
				owner.game.clearTouch();
			}
		else if (owner.game.pointerX >= targetPositions[7][0] &&  
				owner.game.pointerX <= targetPositions[7][0] + 30 &&   
				owner.game.pointerY >= targetPositions[7][1]-10&&   
				owner.game.pointerY <= targetPositions[7][1]+20 &&  selectedIndex == 7 ) {
		System.out.println("7777777777777");
				targetHit[7] = true;
				// Tooth 7 leaves selectedIndex at 7 and only bumps frameCount, so finishing
				// normally comes from drawContent's delay.
				if (frameCount++ > 10) {
					start();
				}
				owner.game.clearTouch();
	}
	// count the amount down every 25 ticks
	if (!started) {
			// amount loses 10 on each update seen at a multiple of 25 frames; after 30 of these,
			// start is called even with teeth left.
			if (owner.game.frameCounter % 25 == 0) {
				amount -= 10;
				if (amount <= 0) {
					start();
				}
			}
		}
		
	}
}

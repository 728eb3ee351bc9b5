/*
 * Runs a timed tooth-picking minigame: a mouth backdrop and frame are drawn centred on screen,
 * with eight tooth images at fixed slots. The left and right keys move a cursor between slots that
 * are still unfilled, wrapping at both ends, and fire marks the slot under the cursor as filled,
 * so its tooth is no longer drawn. update counts the timer down from the value reset sets. paint
 * draws the scene and cursor, and once all eight slots are filled it keeps redrawing the empty
 * mouth for a few frames before calling finish. layoutScene builds the slot arrays that keyPressed
 * and paint index with cursor, so it must run before either.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToothMinigame extends GameElement {
    // ------------------------------------------------------------------------------------------------
    // member variables
    
    private Image toothFrame                          = null;
    /**
     * One image per slot, loaded as teeth_0 to teeth_7 and drawn at the slot with the same index.
     */
    private Image teethImages[]                     = new Image[8];
    private Image backdrop                          = null;
    /**
     * Three cursor frames cycled by animFrame in paint.
     */
    private Image selector[] 						= new Image[3];
    
    /**
     * Device key codes accepted next to the keypad digits; up and down are read but have no
     * effect.
     */
    private int fireKey                             = -5;
    private int upKey                               = -1;
    private int leftKey                             = -4;
    private int rightKey                            = -3;
    private int downKey                             = -2;
    
    /**
     * Index into slotPositions and filled, kept in the range 0 to 7.
     */
    private int cursor                              = 0;
    private int animFrame 							= 0;
    /**
     * Eight rows of {x, y} absolute screen pixels; they are not offset by originX or originY.
     */
    private int slotPositions[][];
    private boolean filled[];
    private int originX;
    private int backdropX                           = 0;
    private int originY; 
    private int backdropY                           = 0;
    /**
     * Counts paint calls made after every slot is filled; finish is called once it passes 10.
     */
    private int endDelay                            = 0;
    private java.util.Random random;
    
    
    // ------------------------------------------------------------------------------------------------
    // public functions

    // constructor
    
    public ToothMinigame(GameController gc, int id, int startRoom) {
        // create the element
        super(gc, id, 1);
         
        // load images
        toothFrame = GameState.loadImage("/ToothFrame.png");
        backdrop = GameState.loadImage("/mg_back_panel.png");
        for (int i = 0; i < teethImages.length; i ++) {
            teethImages[i] = GameState.loadImage("/teeth_" + i +".png");
        }
        for(int i = 0; i < selector.length; i++)
        	selector[i] = GameState.loadImage("/minigame_selector_" + i + ".png");
        
        // Must follow the image loading, because it reads the frame and backdrop widths and
        // heights.
        layoutScene();
    }
    
    /**
     * Counts filled slots, then walks forward from ind until it reaches an empty slot, wrapping
     * from 7 to 0. If all eight are filled, the walk is skipped and ind is returned unchanged. For
     * example, with slots 4 and 5 filled, ind 4 gives 6.
     */
    private int nextIndex(int ind) {
        int numFull = 0;
        for(int i = 0; i < filled.length; i++ )
            if(filled[i]) numFull++;
        if(numFull <= 7)
	        while(filled[ind]&& (ind < slotPositions.length)) {
	            if(ind == slotPositions.length-1) ind = 0; else ind++;
	        }
        return ind;
    }
    
    /**
     * Mirror of nextIndex that walks backwards, wrapping from 0 to 7. For example, with slots 0
     * and 7 filled, ind 0 gives 6.
     */
    private int prevIndex(int ind) {
        int numFull = 0;
        for(int i = 0; i < filled.length; i++)
            if(filled[i]) numFull++;
        if(numFull <= 7) {
	        while(filled[ind]&& (ind >= 0)) {
	            if(ind == 0) ind = slotPositions.length - 1; else ind--;
	        }
        }
        return ind;
    }
    
    public final void reset() {
        timeLeft                                    = 300;
    	finished                                    = false;

        // Clearing and rebuilding the arrays empties all eight slots; cursor keeps its earlier
        // value, which is still valid because the new arrays also have eight entries.
        slotPositions                               = null;
        filled                                      = null;
        layoutScene();
        endDelay                                    = 0;
    }

    public final void onEnter() {}

    // KEYPRESS
    // keypad codes ('2', '4', '6', '8', '5') or the mapped direction keys
    public final void keyPressed(int key) {
        if (GameController.paused) return;

        if (!active || finished)
            return;
        
        if (key == 50 || key == upKey) 
        	return;
        
        // Steps one slot left, or wraps to 7 at slot 0, then skips back over filled slots. For
        // example, cursor 3 with slots 1 and 2 filled ends at 0.
        if (key == 52 || key == leftKey) {
        	if (cursor > 0) {
                cursor--;
                cursor = prevIndex(cursor);
            } else { 
            	cursor = slotPositions.length - 1;
            	cursor = prevIndex(cursor);
            } return;
        }
        
        // Steps one slot right, or wraps to 0 at slot 7, then skips forward over filled slots.
        if (key == 54 || key == rightKey) {
        	if (cursor < slotPositions.length - 1) {
                cursor++;
                cursor = nextIndex(cursor);
            } else{
            	cursor = 0; 
            	cursor = nextIndex(cursor);
            } return;
        }
        
        if (key == 56 || key == downKey) {
        	return;
        }
        
        // After filling, the cursor moves to the next empty slot. From slot 7 it searches
        // backwards instead, so it lands on the nearest empty slot below. When the last slot is
        // filled, the searches leave the cursor where it is.
        if (key == 53 || key == fireKey) {
        	// fill the selected slot
        	filled[cursor] = true;
        	if(cursor == slotPositions.length - 1)
        		cursor = prevIndex(cursor);	
        	else {
        		cursor = nextIndex(cursor);
        		cursor = prevIndex(cursor);
        	} return;
        }
    }
    
    public final void onExit() {}
    
    private void layoutScene() {
        // Centres the frame and the backdrop on the screen, using integer division.
        originX                                     = (GameCanvas.screenWidth - toothFrame.getWidth()) / 2;
        originY                                     = (GameCanvas.screenHeight - toothFrame.getHeight()) / 2;
        backdropX                                   = (GameCanvas.screenWidth - backdrop.getWidth()) / 2;
        backdropY                                   = (GameCanvas.screenHeight - backdrop.getHeight()) / 2;
        
        int startIndex = 0;

        int max, min;
        min                                         = 0;
        max                                         = 3;
        if (random == null) random = new java.util.Random();
        
        startIndex                                  = min;
        if (random != null) startIndex              += java.lang.Math.abs(random.nextInt() % (max - min));
        
        // The slot coordinates are fixed, so each layout gives the same eight positions.
        slotPositions                               = new int[8][2];
        filled                                      = new boolean[8];
        for(int i = 0; i < filled.length; i++ )
            filled[i]                               = false;

        slotPositions[0][0]                     = 36;
        slotPositions[0][1]                     = 115;
        slotPositions[1][0]                     = 49;
        slotPositions[1][1]                     = 91;
        slotPositions[2][0]                     = 73;
        slotPositions[2][1]                     = 99;
        slotPositions[3][0]                     = 105;
        slotPositions[3][1]                     = 92;
        slotPositions[4][0]                     = 135;
        slotPositions[4][1]                     = 99;
        slotPositions[5][0]                     = 80;
        slotPositions[5][1]                     = 116;
        slotPositions[6][0]                     = 104;
        slotPositions[6][1]                     = 117;
        slotPositions[7][0]                     = 127;
        slotPositions[7][1]                     = 116;
        
    }
    
    // ------------------------------------------------------------------------------------------------
    // base class overrides
    
    public final void paint(Graphics g) {
    	// Draws Mouth Backdrop
    	g.drawImage(backdrop, backdropX, backdropY, (Graphics.TOP | Graphics.LEFT));
    	// Draws Mouth Frame
        g.drawImage(toothFrame, originX, originY, (Graphics.TOP | Graphics.LEFT));
        // Draws Teeth
        for (int i = 0; i < slotPositions.length; i++) {
            // Filled slots are skipped, which makes a tooth vanish once it has been picked.
            if(!filled[i])
                g.drawImage(teethImages[i], slotPositions[i][0],slotPositions[i][1], (Graphics.TOP | Graphics.LEFT));
        }
        
        // TIMER
        ((GameCanvas)controller.canvas).textRenderer.setSize(2);
        // The timer text sits half a line below the top of the frame; it is hidden once the game
        // has finished.
        final int lineHeight = ((GameCanvas)controller.canvas).textRenderer.lineHeight;
        if (!finished) ((GameCanvas)controller.canvas).textRenderer.drawText(
                g,
                controller.canvas.text(76) + " " + timeLeft,
                (originY + (lineHeight / 2)),
                GameCanvas.screenWidth);
        
        // Draws selector at position
        int temp = cursor;
        // animFrame runs 1, 2, 3, 0 over successive paints, so animFrame % 3 picks frames 1, 2, 0,
        // 0 and moves the selector up and left by 2, 3, 1 and 1 pixels.
        if(animFrame < 3)
        	animFrame++;
        else
        	animFrame = 0;
        g.drawImage(selector[animFrame % 3], slotPositions[temp][0] - 1 - animFrame % 3, slotPositions[temp][1] - 1 - animFrame % 3, (Graphics.TOP | Graphics.LEFT));
        
        // FINISH
        // detect finished
        int numFull = 0;
        for (int i = 0; i < filled.length; i++)
        {
            if(filled[i]) numFull++;
            // Only true on the last pass of the loop, and only when all eight slots are filled.
            if(numFull >= filled.length)
            {
                // re draw the final state for a little while
                g.drawImage(backdrop, backdropX, backdropY, (Graphics.TOP | Graphics.LEFT));
                // Painting the backdrop and frame again covers the cursor and timer, leaving an
                // empty mouth on screen.
                g.drawImage(toothFrame, originX, originY, (Graphics.TOP | Graphics.LEFT));
                // The post-increment lets the empty mouth show for about a dozen paint calls
                // before finish.
                if (endDelay++ > 10)
                    finish();
            }
        }
    }

    /**
     * Removes 10 from timeLeft every 25th frame. Starting from 300, it reaches 0 after 30 steps,
     * about 750 frames, and then calls finish.
     */
    public final void update()
    {
        if (!finished)
        {
            int frameCount = controller.canvas.frameCount;
            if (frameCount % 25 == 0)
            {
                timeLeft -= 10;
                if (timeLeft <= 0)
                    finish();
            }
        }
    }
}

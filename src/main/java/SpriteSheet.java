import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the frame table for one sprite sheet and draws a single frame through a clip rectangle, so
 * only that frame's region of the shared image appears.
 */
public final class SpriteSheet{
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	private Image primaryImage = null;
	private Image secondaryImage = null;
	private Image tertiaryImage = null;
	private int frameCount = 0;
	private short[] frameOffsetX = null;
	private short[] frameOffsetY = null;
	private short[] frameWidth = null;
	private short[] frameHeight = null;
	private short[] frameImageType = null;
	private short[] pivotX = null;
	private short[] pivotY = null;
	/**
	 * Mirroring is only set up here; draw keeps its local mirror flag false, so only the plain
	 * offset branch ever runs.
	 */
	private boolean applyFrameOffset = true;
	private boolean restoreClip = true; //restore clip rectangle after painting
	
	/**
	 * Screen size is copied into static fields, so the last sheet built decides the bounds used by
	 * every sheet.
	 */
	public SpriteSheet(){
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;
	}
	
	/**
	 * Slot 0 is the primary image, 1 the secondary and any other the tertiary, as frameImageType
	 * picks them in draw.
	 */
	public final void setPrimaryImage(int slot, Image image){
		if(slot == 0) primaryImage = image;
		else if(slot == 1) secondaryImage = image;
		else tertiaryImage = image;
	}
	
	/**
	 * Returns the tallest frame that draws from the primary image, or 0 when there are none; load
	 * must have run first or the arrays are null.
	 */
	public final int maxBaseHeight(int ignored){
		short maxIndex = 0;
		for(int i=0;i<frameImageType.length;++i){
			if(frameImageType[i] == 0 && frameHeight[i] > maxIndex){
				maxIndex = frameHeight[i];
			}
		}
		return maxIndex;
	}
	
	public final int getFrameWidth(int frameId){
		return frameWidth[frameId];
	}
	
	/**
	 * Stream layout is frame count, sheet offsets, then seven ints per frame, each narrowed to
	 * short. The stream is closed once read. A failure partway through is printed and leaves
	 * whatever was read so far, so a short stream gives arrays that are only partly filled.
	 */
	public final void load(DataInputStream input){
		try{
			frameCount = input.readInt();
			
			offsetX = input.readInt();
			offsetY = input.readInt();
			
			frameOffsetX = new short[frameCount];
			frameOffsetY = new short[frameCount];
			frameWidth = new short[frameCount];
			frameHeight = new short[frameCount];
			frameImageType = new short[frameCount];
			pivotX = new short[frameCount];
			pivotY = new short[frameCount];
			
			for(int i=0;i<frameCount;++i){
				frameOffsetX[i] = (short)input.readInt();
				frameOffsetY[i] = (short)input.readInt();
				frameWidth[i] = (short)input.readInt();
				frameHeight[i] = (short)input.readInt();
				frameImageType[i] = (short)input.readInt();
				pivotX[i] = (short)input.readInt();
				pivotY[i] = (short)input.readInt();
			}
			input.close();
		}
		catch(Throwable e){
			System.out.println("Exception loading image data"+e);
		}
	}
	
	/**
	 * The clip is set at the frame's screen position while the image is drawn shifted back by the
	 * pivot, so only the frame's rectangle of the image shows. For example, a frame at 10,20 with
	 * pivot 40,0 draws the image at -30,20 and clips to 10,20 with the frame's size.
	 */
	public final void draw(Graphics graphics, int frame, int x, int y, boolean mediumRes){
		short offPivotX = pivotX[frame];
		short offPivotY = pivotY[frame];
		short frameWidth2 = frameWidth[frame];
		short frameHeight2 = frameHeight[frame];
		
		//use and set clip
		int renderX = x;
		int renderY = y;
		boolean mirror = false;
		if(applyFrameOffset){
			renderX = (!mirror) ? renderX + frameOffsetX[frame] :
									renderX + offsetX - frameOffsetX[frame] - frameWidth[frame];
		}
		renderY += frameOffsetY[frame];
		
		Image currentImage;
		//Select the correct image for the frame
		switch(frameImageType[frame]){
			case 0:
			{
				currentImage = primaryImage;
				break;
			}
			case 1:
			{
				currentImage = secondaryImage;
				break;
			}
			default:
			{
				currentImage = tertiaryImage;
				break;
			}
		}
		
		int xPos = renderX - offPivotX;
		int yPos = renderY - offPivotY;
		graphics.setClip(renderX, renderY, frameWidth2, frameHeight2);
		
		// Drawing is skipped when the frame lies wholly off screen, but the clip set above still
		// stands unless restoreClip resets it.
		if((renderX < screenWidth) &&
		   (renderY < screenHeight) &&
		   (renderX > -frameWidth2) &&
		   (renderY > -frameHeight2)){
			graphics.drawImage(currentImage,
							   xPos,
							   yPos,
							   Graphics.TOP|Graphics.LEFT);
		}
		if(restoreClip){
			graphics.setClip(0,0,screenWidth,screenHeight);
		}
		
	}
	
	public final int getOffsetX(){
		return offsetX;
	}
	
	public final int getOffsetY(){
		return offsetY;
	}
}

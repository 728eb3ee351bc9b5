/*
 * Timed reward popup for one patient slot of a HospitalLevel, with subclasses supplying the
 * content, input and reset steps. checkTouch opens the popup or forwards touches, start stamps the
 * time once, and tryClaim pays out after two seconds. Once started, paint adds a centred panel, a
 * comment chosen by amount and a growing star burst.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class RewardPopup {
	
	int slot = -1;
	private boolean claimed = false;
	boolean active = false;
	private long startTime = 0;
	boolean started;
	HospitalLevel owner;
	int amount;
	private long elapsed = 0;
	private int pulseWidth = -1000;
	private int pulseHeight = 1000;
	private int offsetX = 0;
	private int offsetY = 0;
	int flagIndex = -1;
	
	public RewardPopup(HospitalLevel level, int slt, int flg){
		owner = level;
		flagIndex = flg;
		// The popup starts open when its unlock flag is already set.
		if(owner.game.unlocked[flg]){
			active = true;
		}   
		else{
			active = false;
		}
	}
	
	public abstract void update();
	public abstract void handleTouch();
	
	public final void checkTouch(){
		//a touch on the popup button opens it
		// The help panel's Ok soft key covers the whole screen, so a tap arrives as the left key.
		if(!active && owner.game.isLeftKeyTouched() ||
		   !active &&
		   owner.game.touchX > 101 &&
		   owner.game.touchX < 145 &&
		   owner.game.touchY > 241 &&
		   owner.game.touchY < 272){
			active = true;
			// Opening sets the unlock flag, except while the level is in state 10.
			if(owner.state != 10){
				owner.game.unlocked[flagIndex] = true;
			}
		}
		else if (active){
			// The touch that opens the popup is not forwarded to handleTouch.
			handleTouch();
		}
	}
	public abstract void reset();
	public abstract void setUp();
	
	public final void prepare(){
		reset();
		setUp();
	}
	
	public final void start(){
		// Only the first call stamps the start time.
		if(!started){
			started = true;
			startTime = Resources.getGameTime();
		}
	}
	
	public final boolean tryClaim(){
		boolean result = false;
		if(started){
			// elapsed is written only here, so the pulse in paint grows only while tryClaim keeps
			// being called.
			elapsed = Resources.getGameTime() - startTime;
			// Pays out once, on the first call more than 2000 ms after start; only that call
			// returns true.
			if(elapsed > 2000 &&
			   !claimed){
				owner.curePatient(slot);
				Patient patient = owner.patients[slot];
				patient.pay += amount;
				patient.leaving = false;
				patient.startTreatment();
				result = true;
				//give special rewards for large jobs
				if(amount > 100){
					// Adds 5*60*1000 = 300000 to the patient's patience.
					patient.adjustPatience(5*(60*1000));
				}
				claimed = true;
			}
		}
		return result;
	}
	
	public final void updateIfActive(){
		if(active){
			update();
		}
	}
	
	public abstract void drawContent(Graphics graphics);
	
	public final void paint(Graphics graphics){
		try{
			drawContent(graphics);
			if(started){
				int starX = (GameCanvas.screenWidth - owner.starImage.getWidth())/2;
				int starY = (GameCanvas.screenHeight - owner.starImage.getHeight())/2;
				Image miniPanel = owner.game.miniGamePanelImage;
				int panelStartX = (GameCanvas.screenWidth - miniPanel.getWidth())/2;
				int panelStartY = (GameCanvas.screenHeight - miniPanel.getHeight())/2;
				graphics.drawImage(miniPanel,
								   panelStartX,
								   panelStartY,
								   0);

				// Offsets take the previous frame's pulse before it is recomputed, so they
				// accumulate.
				offsetX += pulseWidth;
				offsetY += pulseHeight;

				// For example, panel height 80 and elapsed 1000 give 80*1000/400 = 200.
				pulseWidth = (int)(miniPanel.getHeight()*elapsed/400);
				pulseHeight = (int)(miniPanel.getHeight()*elapsed/400);
				
				//show comment
				String comment = owner.game.getText(119);
				// Checked highest first: amount 120 gets text 121, 151 gets 120, 60 gets 24, and
				// 50 or less keeps 119.
				if(amount > 150){
					comment = owner.game.getText(120);
				}
				else if(amount > 100){
					comment = owner.game.getText(121);
				}
				else if(amount > 50){
					comment = owner.game.getText(24);
				}
				
				//draw the comment
				owner.game.overlay.setFont(2);
				owner.game.overlay.drawCentered(graphics,
															  comment,
															  panelStartY+miniPanel.getHeight()/3+26,
															  GameCanvas.screenWidth);
				
				if(amount > 50){
					//draw the star explosion
					for(int i=0;i<3;++i){
						int width = miniPanel.getWidth();
						
						// Ring i sits offsetY*(i+1)/300 from centre, so offsetY 3000 puts the
						// rings 10, 20 and 30 pixels out.
						int xOff = offsetY*(i+1)/300;
						//top left
						graphics.drawImage(owner.starImage,
										   starX-xOff,
										   starY-xOff,
										   0);
						//top right
						graphics.drawImage(owner.starImage,
										   starX+xOff,
										   starY-xOff,
										   0);
						//bottom left
						graphics.drawImage(owner.starImage,
										   starX-xOff,
										   starY+xOff,
										   0);
						//bottom right
						graphics.drawImage(owner.starImage,
										   starX+xOff,
										   starY+xOff,
										   0);
					}
				}
			}
		}
		catch(Exception e){
			// Any exception from painting is printed and not rethrown.
			System.out.println("exception in minigame paint: " + e);
		}
	}
	
}

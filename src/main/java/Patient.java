/*
 * A hospital patient walks between the stations of a HospitalLevel along node paths, goes through
 * timed treatment stages, loses patience over time, and draws itself with a mood icon and a bubble
 * showing its next stage. The level calls update each frame. It starts pending moves, steps the
 * position toward path waypoints, calls arrive at a target, and ends a treatment once game time
 * passes treatmentEnd. Player selection cycles stationIndex through nextValidStation or
 * prevValidStation, and chooseTarget then commits it as the destination. Shared state lives in the
 * ward: station group ownership, waitingSlots reservations, cash and curedCount.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Patient 
{
	/**
	 * roomType indexes patientBodies, patientHeads, isMale and validStages, so it must be 0 to 9.
	 * The cured head is picked by sex before reset puts the patient at the exit node.
	 */
	public Patient(HospitalLevel level,int roomType,int id,int arrivalTime)
	{
		this.arrivalTime=arrivalTime;
		ward = level;
		this.roomType = roomType;
		this.patientId = id;

		baseSprite=ward.game.patientBodies[this.roomType];
		
		sprite = ward.game.patientHeads[this.roomType];
		
		if (isMale[this.roomType])
			curedHead = ward.game.cureMaleHead; 
		else
			curedHead = ward.game.cureFemaleHead;
	    
		reset();
	}
	
	/**
	 * Set by arrive; paint shows the stage bubble only once this is true.
	 */
	boolean arrived=false;
	int arrivalTime=0;
	
	/**
	 * Returns the patient to an invisible stage-1 state at the exit node, with full patience and
	 * no path. Route finding then starts from the level's firstNode.
	 */
	public final void reset() {
		arrived=false;
		stage = 1;
		inTreatment = false;
		posX = ward.nodeCoords[ward.exitNode].x;
		posY = ward.nodeCoords[ward.exitNode].y;	
		targetX = posX;
		targetY = posY;
		leaving = false;
		waiting = true;
		visible = false;
		active = true;
		failed = false;
		finished = false;
		
		cured = false;
		// Full patience is 1000000. adjustPatience clamps to it, and both the mood icon and the
		// cure bonus use fifths of it.
		patience = (1000000);
		pay = 500;
		
		nextWaypoint = ward.firstNode;
		reservedStation = -1;
		currentStation = -1;
		destination = -1;
		path = null;
		pay = 0;
		stationIndex = -1;
		moving = false;
		progress = 0;
		
		doctorIndex = 0;
		// -1 means no couch yet; it is assigned when a doctor is reached at stage 2.
		couchIndex=-1;
	}

	// commits the currently selected station as the destination
	public final void chooseTarget()
	{
		// Commits only when a station is selected, the patient holds no reservation above slot 0,
		// and it is not walking. Indices 3 to 2+chairCount are chairs.
		if ((stationIndex >= 0)&&(reservedStation<=0)&&(!moving))
		{
			// The station is already held by this patient, so nothing changes.
			if ((ward.stations[stationIndex].group == patientId))
				return;
			if ((stationIndex > 2)&&(stationIndex < 3 + ward.chairCount))
			{
				//chairs
				if (ward.stations[stationIndex].group >= 0 )
					return;	
			}
			else
			{
				// A taken non-chair station is still committed, but waiting makes update retry
				// startMoving until it frees up.
				if (ward.stations[stationIndex].group >= 0 )
				{//the station is in use
					if (stationIndex > 2 )
					{
						waiting=true; 		
					}
				}
			}
			destination=stationIndex;
		}
		// The early returns above skip this, so a selection of an own or taken chair stays set.
		stationIndex = -1;
	}
   
	// movement
	public final void update()
	{
		try
		{
    	if (!active)
    		return;
    	// A pending destination other than the current station starts a move only when the patient
    	// is neither waiting nor already moving.
    	if ((destination >= 0)&&(destination != currentStation))
    	if ((waiting==false)&&(moving==false))
    		startMoving();
    	// The drain rate is applied per millisecond of frame time. A patient sitting on a chair
    	// drains at that chair level's rate instead of the base rate.
    	int points = GameTables.patienceDrainRates[0];
		if ((moving == false)&&(currentStation > 2)&&(currentStation < 3+ward.chairCount))
			points=GameTables.patienceDrainRates[ward.stations[currentStation].level];
	    	
	    if (inTreatment)
	    {
	    	// When game time passes treatmentEnd, the stage advances before patience is refunded.
	    	// adjustPatience skips stage 7 and up, so the final stage gets no refund.
	    	if (Resources.getGameTime() > treatmentEnd)
	    	{
	    		inTreatment=false;
	    		int prevStage = stage;
	    		stage = nextStage(stage);
	    		adjustPatience(300*1000);
	    		
	    		// Stage 7 means fully treated: head for the exit, collect pay plus the patience
	    		// bonus, release any reservation and count the cure.
	    		if (stage ==7)
	    			{
	    			System.out.println("successfull treatment");
	    			destination=ward.exitNode;
	    			targetX=ward.nodeCoords[ward.exitNode].x;
	    			targetY=ward.nodeCoords[ward.exitNode].y;
	    			// The first pending waypoint becomes the start node, so the new route begins
	    			// where the patient is already heading. startMoving, fail and setDestination
	    			// use the same pattern.
	    			if (path!=null)
	    				if (path.size()>0)
	    				{
	    				int i=((Integer)path.elementAt(0)).intValue();	
	    				nextWaypoint=i;
	    				path=null;
	    				}
	    			setPath(destination);
		    		// Patience in fifths gives the bonus index. For example, 650000 gives
		    		// 3250000/1000000 = 3, and full patience gives 5, which is clamped to 4.
		    		int i_=(patience * 5)/1000000;
		    		if (i_>4) i_=4;
		    		int delta=Levels.patienceBonus[i_];
		    				
	    			ward.cash += pay + delta;
	    			if (reservedStation>=0)
	    			{
	    				ward.waitingSlots[reservedStation] = -1;
	    				reservedStation=-1;
	    			}
	    			ward.curedCount++;
	    			}
	    			System.out.println("Treatment Stage = "+stage);
	    	}
	    	else
	    	{
	    		// Progress counts elapsed eighths. For a start of 1000, an end of 5000 and a time
	    		// of 3000, it is 8*2000/4000 = 4. paint uses it to pick a pie slice.
	    		progress = (int) (8 * ( Resources.getGameTime() - treatmentStart)/(treatmentEnd-treatmentStart));
	    	}
	    }
	    if (!HospitalLevel.paused&&ward.running)
	    	if (ward.game.frameDelta<1000)
	    	adjustPatience((int) -ward.game.frameDelta*points);
	    // A labelled block, so reaching the exit can break out past the arrival checks.
	    checkPath:
	    {
		if ((inTreatment == false)&&(leaving == false))
		{
			// A waiting patient without a reservation above slot 0 retries its move every frame.
			if ((waiting)&&(reservedStation <= 0))
				startMoving();
			int deltaX = targetX - posX;
			int deltaY = targetY - posY;
			int i=-1;
			int destinationX=0;
			int destinationY=0;
			int deltaX_=deltaX;
			int deltaY_=deltaY;
			// With a path, the patient heads for its first node and has no current station while
			// walking.
			if ((path!=null)&&(path.size()>0))
				{
					i=((Integer)path.elementAt(0)).intValue();
					destinationX=ward.nodeCoords[i].x;
					destinationY=ward.nodeCoords[i].y;
					
					deltaX_= destinationX - posX;
					deltaY_= destinationY - posY;
					currentStation=-1;
				}
				else
				{
					if ((deltaX != 0)||(deltaY != 0))//no path left: snap to the target
					{
					posX = targetX;
					posY = targetY;
					}
				}
						
			
			// Each axis moves 3 pixels per frame and snaps once it is within 4 pixels. With dx 5
			// it moves to dx 2, and on the next frame it lands on the node.
			if (i>=0)//following a path
			{
			if ( deltaX_ > 0 )
				posX += 3;
			else if ( deltaX_ < 0 )
				posX -= 3;
			if (Math.abs(deltaX_)<4)
				posX = destinationX;
			

			if ( deltaY_ > 0 )
				posY += 3;
			else if ( deltaY_ < 0 )
				posY -= 3;
			if (Math.abs(deltaY_)<4)
				posY = destinationY;
			
			
			// Within 3 pixels on both axes the node counts as reached. It becomes nextWaypoint and
			// is removed, unless it is the exit.
			if ((PathFinder.abs(destinationX-posX)<=3)&&(PathFinder.abs(destinationY-posY)<=3))
			{
				nextWaypoint=((Integer)path.elementAt(0)).intValue();
				if (nextWaypoint==ward.exitNode)
				{//reached the exit
					// Reaching the exit deactivates the patient. If the level is not complete and
					// this patient was selected, the selection moves on.
					active=false;
					if (ward.checkLevelComplete()==false)
					{
						if (ward.selectedPatient >= 0)
						if (ward.patients[ward.selectedPatient] == this)
						{
							ward.selectNextPatient();
							ward.selectionMode=0;
						}
					}
					break checkPath;
					
				}
				else
				path.removeElementAt(0);
			}
			// Arrival needs the final target reached, no waiting and an empty path.
			if ((PathFinder.abs(targetX-posX)<=3)&&(PathFinder.abs(targetY-posY)<=3)&&(waiting==false)&&(path.size()==0))
				{
				arrive();
				}
			}
		}
		
		// This covers the no-path case, where the position was snapped straight to the target.
		if ((moving)&&(targetX-posX==0)&&(targetY-posY==0))
			arrive();
	    }
		
		if (!active)
			return;
		if (leaving)
		{
			setAnimation(6, true);
		}
		else
		{
		// When idle, waiting or treated, the station's tag is used as the animation state, so tags
		// must index animFrames. When walking, the vertical direction is set last and wins on
		// diagonals.
		if ( ((targetX == posX) && (targetY == posY))||(inTreatment)||(waiting) )
		{
		if ((destination != -1)||(reservedStation >= 0))
		{
			int i = -1;
			// Waiting or treated patients face their current station, otherwise their reservation,
			// otherwise their destination.
			if ((waiting)||(inTreatment))
				i = currentStation;
			else
			if (reservedStation >= 0)
					i = reservedStation;
				else
					i = destination;
			setAnimation(ward.stations[i].tag, true);
		}
		}
		else
		{
			if (posX > lastX)
				setAnimation(0, false);
			else if (posX < lastX)
				setAnimation(1, false);
			if (posY > lastY)
				setAnimation(3, false);
			else if (posY < lastY)
				setAnimation(2, false);
		}
		
		// Steps through the current state's frames, wrapping at the row's end.
		if (animState >= 0)
		{
		animFrame++;
		if (animFrame >= animFrames[animState].length)
			animFrame = 0;
		frame = animFrames[animState][animFrame];
		}
		}
		
		// Stored so the next frame can compare positions and pick a walking direction.
		lastX = posX;
		lastY = posY;
		}
		catch(Exception ex)
		{
			// Any exception is logged and that patient's frame is skipped.
			System.out.println("exception in update patient,id="+patientId+":"+ex);
			ex.printStackTrace();
			return;
		}
	}
	
	public final void adjustPatience( int value )
	{
		// Changes apply only outside treatment, failure and completion and below stage 7, but the
		// fail check and the clamp always run. For example, patience 100 plus -300 gives -200,
		// which fails the patient.
		if (!inTreatment && !failed && !finished && (stage < 7))
			patience += value;
		if (patience < 0 && !failed)
		{
			fail();
			return;
		}
		if (patience > 1000000)
			patience = 1000000;
	}

	/**
	 * Reception (0) needs waitingSlots[2] free. A station held by another patient blocks the move,
	 * while the exit and free or own stations do not. A blocked move sets waiting. The method
	 * returns false only when no reception slot can be reserved.
	 */
	private boolean startMoving()
	{
		if ( destination < 0)
		{
			waiting = true;
			return true;
		}
		boolean canMove = false;
		if (destination == 0)//reception
		{
			canMove = ward.waitingSlots[2] < 0;
		}
		else if ((destination != ward.exitNode)&&(ward.stations[destination].group >= 0)&&(ward.stations[destination].group) != patientId)
		{
			canMove = false;
		}
		else//the exit is always allowed
		{
			canMove = true;
		}
		if (canMove)
		{
			moving = true;
			System.out.println("start moving");
			waiting = false;
			// Leaving reception slot 0 for another station releases that slot.
			if ((reservedStation == 0) && (destination != 0))
			{
				System.out.println("patient "+patientId+"going to "+destination);
				ward.waitingSlots[reservedStation] = -1;//free it
				reservedStation = -1;
			}
			if (destination == 0)
			{
				// The reserved waiting slot index becomes both destination and reservation. -1
				// returns before any target or path is set.
				destination = ward.addWaitingPatient( patientId );
				reservedStation = destination;
				if (reservedStation == -1)//couldn't make reservation so do nothing
					return false;
			}
			else
			{
				{
					reservedStation = -1;
					// The station is claimed by writing the patient id into group. Node indices
					// beyond the station array get no claim.
					if (destination<(ward.stations).length)
						ward.stations[destination].group = patientId;
				}
			}
			targetX = ward.nodeCoords[destination].x;
			targetY = ward.nodeCoords[destination].y;
			
			if (path!=null)
			if (path.size()>0)//if we are already following a path
			{
				nextWaypoint=((Integer)path.elementAt(0)).intValue();		
				path=null;
			}
			if (inTreatment == false)
			{
				currentStation = -1;
			}
			setPath(destination);
			return true;
		}
		waiting = true;
		return true;
	}

	/**
	 * Snaps to the target and records the station reached, then acts on it. Chairs do nothing,
	 * slot 0 at reception starts treatment, stage 2 binds a doctor, and stage 4 sets leaving.
	 * Anything else treats the patient when it holds no reservation above 0.
	 */
	private void arrive()
	{
		boolean arrivedPrev=arrived;
		arrived=true;
		moving = false;	
		System.out.println("patient "+patientId+" arrived");
		posX = targetX;
		posY = targetY;
		
		if (reservedStation >= 0)
		{
			currentStation = reservedStation;
		}
		else
		{
			currentStation = destination;
		}
		if ((destination>=3)&&(destination<=2+ward.chairCount))
		{//dont do anything
		}
		else
		if (destination == 0)//reception
		{
			if (reservedStation == 0)//enter treatment
				startTreatment();
		}
		else if (stage == 2)//have reached doctor
		{
			// The doctor whose slot matches currentStation is chosen and its roomIndex is kept as
			// the couch to use at stage 3.
			for (int i=0;i<(ward.doctors).length;i++)
				if (currentStation==ward.doctors[i].slot)
					{
					doctorIndex = i;
					couchIndex=ward.doctors[doctorIndex].roomIndex;
					System.out.println("****************setting doctor no "+doctorIndex+" for patient "+patientId);
					break;
					}
				else
					if (doctorIndex==-1)
						System.out.println("****************panic doctor no "+doctorIndex+" for patient "+patientId);
					
			// A repeat of the doctor's last room type adds 250 per prior streak count, capped at a
			// count of 4. For example, a count of 2 pays 500 and becomes 3.
			if (doctorIndex >= 0)
			{
				//bonus for consecutive patients of the same room type:
				int pay = this.pay;
				Doctor doc=ward.doctors[doctorIndex];
				int rt=roomType;
				int bonus=0;
				if (doc.comboAilment==rt)
					{
					bonus=(doc.comboCount)*250;
					doc.comboCount++;
					if (doc.comboCount>4) doc.comboCount=4;
					}
				else
				{
					doc.comboAilment=rt;
					doc.comboCount=1;
				}
				this.pay =pay+bonus;

			}
			else
			{
				System.out.println("PANIC!!!! cant find doctor");
			}
			startTreatment();
		}
		else if (stage == 4)
		{
			leaving=true;		
		}
		else if ( reservedStation <= 0)
			startTreatment();
		// After a non-leaving arrival, selectionMode 1 drops back to 0 for the selected patient.
		if (leaving==false)
		if (patientId==ward.selectedPatient)
			if (ward.selectionMode==1)
				ward.selectionMode=0;
	}
	
	/**
	 * Skips stages that are invalid for this room type or have no treatmentStages entry. Every
	 * validStages row has stage 7 true, so from below 7 the loop stops by 7 when that entry
	 * exists. For example, room type 0 goes from stage 2 to stage 4.
	 */
	private int nextStage(int stage)
	{
		do
		{
			stage++;
		}
		while ((validStages[roomType][stage] == false)||(ward.treatmentStages[stage]==null));	
		System.out.println("end treatment stage "+stage);
		return stage;
	}

	/**
	 * Cycles forward through the -1-terminated list and wraps to the first entry. With list
	 * {5,7,-1} and stationIndex 7, currentIndex 1 equals the last index, so the result is 5. An
	 * empty list returns -1.
	 */
	public final int nextValidStation()
	{//finds a valid station this customer can walk to
		int emptyIndex = -1;
		int currentIndex = -1;
		int[] nodeList = getValidStations();
		for (int i = 0; i < nodeList.length; i++)
			if (nodeList[i] == -1)
			{ //-1 means this is last element
				emptyIndex = i - 1;
				break;
			}
			else if (stationIndex < 0);// There is no current station
			else if (stationIndex == nodeList[i])
				currentIndex = i;
		if (emptyIndex == -1)
			return -1; //no valid stations
		if ((currentIndex == -1) ||(currentIndex == emptyIndex)) //already at the end of list or no current: return first element:
			stationIndex = nodeList[0];
		else //return the next element 
			stationIndex = nodeList[currentIndex + 1];
		return stationIndex;
	}

	/**
	 * The mirror of nextValidStation: it steps back and wraps from the first entry or no selection
	 * to the last.
	 */
	public final int prevValidStation()
	{
		int emptyIndex = -1;
		int currentIndex = -1;
		int[] nodeList = getValidStations();
		for (int i = 0; i < nodeList.length; i++)
			if (nodeList[i] == -1)
			{
				emptyIndex = i - 1;
				break;
			}
			else if (stationIndex < 0);// There is no current station
			else if (stationIndex == nodeList[i])
				currentIndex = i;
		if (emptyIndex == -1)
			return -1; //no valid stations
		if ((currentIndex == -1) ||(currentIndex == 0)) //already at the start of list or no current: return last element:
			stationIndex = nodeList[emptyIndex];
		else //return the previous element 
			stationIndex = nodeList[currentIndex - 1];
		return stationIndex;
	}

	/**
	 * During treatment, the next stage's stations are listed. Stage 3 with a couch offers only the
	 * couch. Otherwise the list holds the stage's nodes other than the exit, level-0 stations and
	 * the current destination, plus the free chair.
	 */
	public final int[] getValidStations()
	{//fills the array with valid positions and sets the terminating entry to -1
		System.out.println("get valid list");
		int[] stationList = new int[30];
		stationList[0] = -1;
		int emptyIndex = 0;
		int curStage = stage;
		if ( leaving )//customer leaving
			return stationList;
		if ( inTreatment )//was performing treatment so find next treatment:
			curStage = nextStage(stage);
		if ((curStage==3)&&(couchIndex>=0))//patient goes to a couch
		{
		System.out.println("Couch detected");
		stationList[0]=couchIndex;
		stationList[1]=-1;
		return stationList;
		}
		boolean isInTheRoom=false;
		if ((destination>2)&&(destination<3 + ward.chairCount))
			isInTheRoom=true;
		if ((currentStation>2)&&(currentStation<3 + ward.chairCount))
			isInTheRoom=true;
		int[] nodes = ward.treatmentStages[curStage];
		for (int i = 0; i < nodes.length; i++)
		{
			if ((nodes[i] != ward.exitNode) && (ward.stations[nodes[i]].level > 0) && (nodes[i] != destination))
				stationList[emptyIndex++] = nodes[i];
		}
		
		// A stage whose first node is the exit is the leaving stage, so no chair is offered then,
		// nor while the patient is on or heading to a chair.
		if ((!isInTheRoom) && (ward.treatmentStages[curStage][0] != ward.exitNode)&&(ward.freeChair>=0))
			stationList[emptyIndex++] = ward.freeChair;
			
		stationList[emptyIndex] = -1;
		return stationList;
	}

	/**
	 * Returns -1 for failed or inactive patients, so they report no target.
	 */
	final int getTargetStation()
	{
		int value = -1;
		if (( destination >= 0 )&&(!failed)&&(active==true))
			value = destination;
		return value;
	}

	/**
	 * The duration is delays[stage] scaled by the station level's time percent. Stage 2, and stage
	 * 3 with the selected doctor, are scaled again by percentages[2]. A reservation or a station
	 * below 3 uses station 0's level.
	 */
	final void startTreatment()
	{
		inTreatment = true;
		long time = Resources.getGameTime();
		treatmentStart = time;
		
        int station=currentStation;
		if ((reservedStation>=0)||(station<3))
			station=0;

		System.out.println("station index="+station);
		int level=ward.stations[station].level;
		int cost=GameTables.delays[stage];
		cost=cost*GameTables.levelTimePercent[level]/100;
		
		if (stage==2)
		{
			cost=(cost*GameTables.percentages[2])/100;
		}
		else
		if (stage==3)
		{
			if (doctorIndex==ward.selectedDoctor)
				cost=(cost*GameTables.percentages[2])/100;
		}
		
		treatmentEnd = time + cost;
	}

	/**
	 * The route runs from nextWaypoint to target on ward.nodeLinks and is stored as Integers in
	 * the order update walks them. A null or empty route leaves path null, so update snaps
	 * straight to the target.
	 */
	private void setPath(int target)
	{
		System.out.println("Patient "+patientId+" SETTING PATH TO "+target);		
		path=null;
		int staticWaypoint=nextWaypoint;
		int[] route=new PathFinder(ward.nodeLinks).findPath(target,staticWaypoint);
		if (route==null)
			System.out.println("PATH IS NULL");
		if (route!=null)
			if (route.length>0)
			{
			path=new Vector();
			for (int i=0;i<route.length;i++)
				path.addElement(new Integer(route[i]));
			}
	}

	private void setAnimation(int state, boolean restart)
	{
		// Without restart, re-selecting the same state keeps the current frame. frameTicks doubles
		// as the head sprite frame in paint.
		if ((restart == false) && (animState == state))
			return;
		animState = state;
		animFrame = 0;
		frame = animFrames[animState][animFrame];
		frameTicks = frameDelays[animState];
	}

	//---------------------------------------------------------------------------------------------------------

	final void fail()
	{
		// Stops treatment and waiting, frees any reservation and routes to the exit; update
		// deactivates the patient there. The selection moves on only while the game is not paused.
		waiting = false;
		failed = true;
		inTreatment = false;
		leaving = false;
		if ( reservedStation >= 0 )//free station space
		{
			ward.waitingSlots[reservedStation] = -1;
			reservedStation = -1;
		}
		moving = true;
		targetX = ward.nodeCoords[ward.exitNode].x;
		targetY = ward.nodeCoords[ward.exitNode].y;
		if (path!=null)
			if (path.size()>0)
			{
				int i=((Integer)path.elementAt(0)).intValue();
				nextWaypoint=i;
				path=null;
			}
		setPath(ward.exitNode);
		if (ward.selectedPatient >= 0)
		if (ward.patients[ward.selectedPatient] == this)
		{
			if (!HospitalLevel.paused)
			{
			ward.selectNextPatient();
			ward.selectionMode=0;
			}
		}
		System.out.println("failed treatment");
	}

	//---------------------------------------------------------------------------------------------------------

	final void paint(Graphics g, int offsetX, int offsetY)
	{
		// Frames 12 and 13 are the cure poses and are shifted 10 pixels sideways. The body is
		// drawn with frame and the head with frameTicks.
		if (( active == false ) ||( visible == false ))
			return;
		int localFrame = frame;
		int pixelFrame = frameTicks;
		int x = posX - offsetX - (baseSprite.offsetX / 2);
		int y = posY - offsetY - baseSprite.offsetY + 2;
		if (frame==12) 
			{
			x+=10;
			y-=2;
			}
		if (frame==13)
		{
			x-=10;
			y-=2;
		}
		boolean drawNPC = true;
		// The patient is hidden while leaving, where a mini-game icon is drawn instead, during
		// stage-4 treatment, and on a station whose shopIndex is 4.
		if ( leaving )
		{
			Image icon=ward.game.miniGameIconImage;
			g.drawImage(icon, x+baseSprite.offsetX/2, y, 0 );
			drawNPC = false;
		}
		if (( inTreatment )&&(stage == 4))
			drawNPC = false;
		if ((currentStation >= 0) && (ward.stations[currentStation].shopIndex == 4))
			drawNPC = false;
		if (drawNPC)
		{

		baseSprite.draw(g,localFrame,x,y, false);	
		if (cured)
				curedHead.draw(g, pixelFrame, x, y, false);
			else
				sprite.draw(g, pixelFrame, x, y, false);

		}
		if (!failed) 
		{
			Image moods = ward.game.moodImage;	
			int h = 0, w = moods.getWidth() / 5;
			// Patience gives one of 5 mood columns. 1000000 gives 4, 200000 gives 0 and 200001
			// gives 1.
			int moodFrame = ((patience-1)*5)/1000000;
			GameCanvas.drawImageClipped(g, moods, x + ((baseSprite.offsetX - w) / 2), y + (baseSprite.offsetY * 3) / 4 , 
					moodFrame * w, h, (moodFrame + 1) * w, moods.getHeight());
		Image bubbleImage=ward.game.bubbleImage;
		Image pieImage=ward.game.pieDestImage;
		Image reception=ward.game.receptionDestImage;
		Image doctor=ward.game.doctorDestImage;
		Image bed=ward.game.bedDestImage;
		Image xray=ward.game.xrayDestImage;
		// This local shadows the ward field, so the following lines go through this.ward.
		Image ward=this.ward.game.wardDestImage;
		Image cash=this.ward.game.cashDestImage;
			int x_=x + baseSprite.offsetX/2 +baseSprite.offsetX/10;
			int y_=y - bubbleImage.getHeight() + 15;
			int hyprime= ((bubbleImage.getHeight()<<1)/3);
			hyprime=hyprime/2;
		if (this.ward.selectedPatient == patientId)
				this.ward.game.drawSelection(g);
		if (inTreatment)
		{
			// progress selects one of eight equal horizontal slices of pieImage.
			int progressWidth = (progress * pieImage.getWidth()) / 8;
			GameCanvas.drawImageClipped(g, pieImage, x_ - bubbleImage.getWidth()/2, y_, 
					progressWidth, 0, progressWidth + (pieImage.getWidth()/8), pieImage.getHeight());
		}
		else
		{
			// After the first arrival the bubble shows the stage icon for stages 1 to 6. Anchors
			// 17 (TOP|HCENTER) and 3 (HCENTER|VCENTER) centre it.
			if (!leaving)
			if (arrived)
			{
			    if (stage<7)
				g.drawImage(bubbleImage, x_, y_, 17 );
			switch (stage)
			{
			case 1:
				g.drawImage(reception, x_, y_ + hyprime, 3 );
				break;
			case 2:
				g.drawImage(doctor, x_, y_ + hyprime, 3 );
				break;
			case 3:
				g.drawImage(bed, x_, y_ + hyprime, 3 );
				break;
			case 4:
				g.drawImage(xray, x_, y_ + hyprime, 3 );
				break;
			case 5:
				g.drawImage(ward, x_, y_ + hyprime, 3 );
				break;
			case 6:
				g.drawImage(cash, x_, y_ + hyprime, 3 );
				break;
			}
			}
		}
		}
	}

	//---------------------------------------------------------------------------------------------------------

	final void setDestination( int stationIndex )
	{
		// Sets both destination and reservation to the given index without the occupancy checks in
		// startMoving, then rebuilds the path from the next waypoint.
		destination = stationIndex;
		reservedStation = stationIndex;
		targetX = ward.nodeCoords[destination].x;
		targetY = ward.nodeCoords[destination].y;
		
		
		
		moving = true;
		if (path!=null)
			if (path.size()>0)
			{
				nextWaypoint=((Integer)path.elementAt(0)).intValue();
				path=null;
			}
		if (inTreatment == false)
		{
			currentStation = -1;
		}
		
		setPath(destination);
	}

	// public access functions
	
	public final void setCured(boolean flag)
	{
		cured = flag;
	}
	
	/**
	 * These are the sprite box sizes. getLeft and getTop treat posX as the horizontal centre and
	 * posY as the feet.
	 */
	public static int getWidth() { return 35; }

	public static int getHeight() { return 63; }

	public final int getLeft() { return posX - 17; }

	public final int getTop() { return posY - 63; }

	// state data
	int posX;
	int posY;
	private int targetX;
	private int targetY;
	int pay;
	/**
	 * The station cursor for player selection; -1 means none.
	 */
	int stationIndex;
	/**
	 * Runs from 1 upward through nextStage, and 7 means treated. paint shows stages 1 to 6 as
	 * reception, doctor, bed, xray, ward and cash icons.
	 */
	private int stage;
	boolean visible;
	boolean active;
	private int destination;
	/**
	 * -1 while walking a path.
	 */
	int currentStation;
	private long treatmentStart;
	private long treatmentEnd;
	boolean inTreatment;
	boolean leaving;
	boolean finished;
	boolean waiting;
	boolean failed;
	int patience;
	int progress;
	boolean moving;

	private int doctorIndex;
	private int couchIndex;
	
	// internal state data
	
	private static int[] frameDelays = { 2, 3, 1, 0, 5, 4, 0 };
	/**
	 * Rows are animation states 0 to 6, and entries are body frame numbers.
	 */
	private static int[][] animFrames = 
	{
		{ 6, 6, 7, 7, 8, 8},	// Right
		{ 9, 9, 10, 10, 11, 11},	// Left
		{ 3, 3, 4, 4,  5, 5},	// Up
		{ 0, 0, 1, 1,  2, 2},	// Down
		{ 13},	// Cure 0
		{ 12},	// Cure 1
		{ 4}	// Leaving
	};
	int roomType;
	private HospitalLevel ward;
	
	/**
	 * A waiting slot from addWaitingPatient or setDestination; -1 means none.
	 */
	private int reservedStation;
	 
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * The node that setPath starts its routes from.
	 */
	int nextWaypoint;
	
	private int patientId;
	
	/**
	 * Indexed by room type; true where the patient is male, which selects the male cure head.
	 */
	static final boolean[] isMale = { true, true, true, true, false, true, true, false, false, true };

	/**
	 * Indexed [roomType][stage] for stages 0 to 7 and read by nextStage.
	 */
	private static boolean[][] validStages =
	{
		{ true, true, true, false, true, false, true, true },
		{ true, true, true, false, true, true, true, true },
		{ true, true, true, false, true, false, true, true },
		{ true, true, true, false, true, false, true, true },
		{ true, true, true, false, true, true, true, true },
		{ true, true, true, false, true, false, true, true },
		{ true, true, true, true, true, true, true, true },
		{ true, true, true, false, true, true, true, true },
		{ true, true, true, true, true, true, true, true },
		{ true, true, true, true, true, false, true, true }
	};
	
	SpriteSheet baseSprite;
	private SpriteSheet sprite;
	private SpriteSheet curedHead;
	private boolean cured = false;
	// runtime state
	private Vector path = null;
	
	private int animState = 0;
	private int animFrame = 0;
	int frame = 0;
	private int frameTicks = 0;
}

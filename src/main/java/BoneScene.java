/*
 * Runs a timed mini-game in a popup: four loose bones sit at fixed spots, and each must be tapped
 * to select it and then tapped again at its place on a skeleton to collect it. update turns taps
 * into changes to selected and collected, and drawContent paints the panel, the base skeleton, the
 * placed bones, the loose bones and a highlight on the selected one. setUp must load the images
 * before anything is drawn. reset sets the countdown amount to 300, and update then lowers it
 * until start() is called, either when it runs out or shortly after all bones are placed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  BoneScene extends RewardPopup
{
  
  /**
   * boneImages[0] is the base skeleton, and boneImages[i+1] is drawn at bonePositions[i] once bone
   * i is collected, so this array holds one more image than there are bones.
   */
  private Image[] boneImages = new Image[5];
  private Image[] simpleBoneImages = new Image[4];
  private Image[] greenBoneImages = new Image[4];
  private Image[] redBoneImages = new Image[4];
 
  
  /**
   * These are the top-left corners of the four loose bones, and update treats the 50 by 20 pixel
   * box from each corner as that bone's tap area.
   */
  private int[] spotX = { 48,125,60,150};
  private int[] spotY = { 147,129,244,230};
  private int[][] hitBoxes = {{74,172,117,155},{60,188,81,183},{109, 172,131,160},{182,128,215,110}};
  /**
   * These are the draw positions of placed bones and the corners of their 50 by 20 target boxes in
   * update, except that bone 3's box covers rows y+12 to y+33.
   */
  private int[][] bonePositions = {{73,195},{59,218},{102,200},{167, 155}};
  
  /**
   * This is the index of the loose bone tapped last, and a target box collects only the bone whose
   * index matches it.
   */
  private int selected=0;
  private int step = 0;
  private boolean[] collected = new boolean[4];
  private int frameCounter = 0;
  private boolean allCollected;
  private int tickCount = 0;
  
  public BoneScene(HospitalLevel owner, int messageSetIndex, int picIndexInSetNo1)
  {
    super(owner, messageSetIndex, 0);
    step = 0;
    selected = 0;
  }
  
  public final void setUp()
  {
    Resources.loadImage("/hand.png");
    for(int i=0;i<boneImages.length;i++)
      boneImages[i] = Resources.loadImage("/bone_"+(i+1)+".png");
    for(int i=0;i<simpleBoneImages.length;i++)
      simpleBoneImages[i] = Resources.loadImage("/bonesimple_"+(i+1)+".png");
    for(int i=0;i<greenBoneImages.length;i++)
      greenBoneImages[i] = Resources.loadImage("/bonegreen_"+(i+1)+".png");
    for(int i=0;i<redBoneImages.length;i++)
      redBoneImages[i] = Resources.loadImage("/bonered_"+(i+1)+".png");
  }

  public final void handleTouch()
  {
    
  }

  public final void drawContent(Graphics g)
  {
    
    Image panel = owner.game.miniGamePanelImage;
    // The panel is centred: with a 240-wide screen and a 200-wide panel, x = 20.
    int x=(GameCanvas.screenWidth-panel.getWidth())/2,y=(GameCanvas.screenHeight-panel.getHeight())/2;
    g.drawImage(panel, x, y, Graphics.TOP|Graphics.LEFT);
    
    g.drawImage(boneImages[0], x+panel.getHeight()/20,y+panel.getHeight()/20,Graphics.TOP|Graphics.LEFT);
    if(collected[0])
      g.drawImage(boneImages[1], bonePositions[0][0], bonePositions[0][1],Graphics.TOP|Graphics.LEFT);
    if(collected[1])
      g.drawImage(boneImages[2], bonePositions[1][0], bonePositions[1][1],Graphics.TOP|Graphics.LEFT);
    if(collected[2])
      g.drawImage(boneImages[3], bonePositions[2][0], bonePositions[2][1],Graphics.TOP|Graphics.LEFT);
    if(collected[3])
      g.drawImage(boneImages[4], bonePositions[3][0], bonePositions[3][1],Graphics.TOP|Graphics.LEFT);
   
    // Loose bones are drawn only until collected, and none are drawn once allCollected is set.
    if(!allCollected)
    for(int i=0;i<simpleBoneImages.length;i++)
      if(!collected[i])
        g.drawImage(simpleBoneImages[i], spotX[i], spotY[i],0);
    
    // The selected bone, while still loose, is drawn again from greenBoneImages over its plain
    // image to mark it.
    if(!allCollected)
    {
      if(System.currentTimeMillis()/1000%2==0)
      {
        if(!collected[selected])
          g.drawImage(greenBoneImages[selected], spotX[selected], spotY[selected],0);
      }
      else
      {
        if(!collected[selected])
          g.drawImage(greenBoneImages[selected], spotX[selected], spotY[selected],0);
      }
    }
    
    // allCollected latches here, during drawing, so update only sees it after a frame has been
    // drawn. reset clears it.
    if(collected[0]&&collected[1]&&collected[2]&&collected[3])
      allCollected=true;

    owner.game.overlay.setFont(2);
    int hspace = owner.game.overlay.lineHeight;
    // While the countdown runs, text 76 and the remaining amount are drawn in font 2, centred half
    // a line below the panel top.
    if(!started)
      owner.game.overlay.drawCentered(g, owner.game.getText(76)+" "+amount, y+hspace/2,GameCanvas.screenWidth);
  }
  
  public final void reset()
  {
    // This puts the game back to its start, with nothing collected, bone 0 selected and a
    // countdown of 300.
    step = 0;
    selected=0;
    amount=300;
    for(int i=0;i<collected.length;i++)
      collected[i]=false;
    allCollected=false;
    super.started=false;
    frameCounter = 0;
  }
  
  public final void update()
  {      
    if(!started)
    {
      if(allCollected)
      {
        // Once all bones are collected, start() runs after about a dozen more update calls, so
        // the finished skeleton stays visible briefly.
        if(frameCounter++ >10)
         start();
      }
      else
      {
      // The first matching test wins, and each hit calls clearTouch so one tap acts once.
      // Overlapping boxes are resolved by order and by selected: a tap at (110,205) lies in both
      // the bone 0 and bone 2 targets, and it collects bone 0 when selected is 0 or bone 2 when
      // selected is 2.
      if(owner.game.pointerX>=bonePositions[0][0]&&owner.game.pointerX<=bonePositions[0][0]+50&&owner.game.pointerY>=bonePositions[0][1]&&owner.game.pointerY<=bonePositions[0][1]+20&&selected==0)
        {
          collected[0]=true;
          owner.game.clearTouch();
        }
      else if(owner.game.pointerX>=bonePositions[1][0]&&owner.game.pointerX<=bonePositions[1][0]+50&&owner.game.pointerY>=bonePositions[1][1]&&owner.game.pointerY<=bonePositions[1][1]+20&&selected==1)
        {
          collected[1]=true;
          owner.game.clearTouch();
        }
      else if(owner.game.pointerX>=spotX[0]&&owner.game.pointerX<=spotX[0]+50&&owner.game.pointerY>=spotY[0]&&owner.game.pointerY<=spotY[0]+20)
        {
          selected=0;
          owner.game.clearTouch();
        }
      else if(owner.game.pointerX>=spotX[1]&&owner.game.pointerX<=spotX[1]+50&&owner.game.pointerY>=spotY[1]&&owner.game.pointerY<=spotY[1]+20)
      {  selected=1;
        owner.game.clearTouch();}
      else if(owner.game.pointerX>=spotX[2]&&owner.game.pointerX<=spotX[2]+50&&owner.game.pointerY>=spotY[2]&&owner.game.pointerY<=spotY[2]+20)
      {selected=2;
        owner.game.clearTouch();}
      else if(owner.game.pointerX>=spotX[3]&&owner.game.pointerX<=spotX[3]+50&&owner.game.pointerY>=spotY[3]&&owner.game.pointerY<=spotY[3]+20)
      {selected=3;
        owner.game.clearTouch();}
      else if(owner.game.pointerX>=bonePositions[2][0]&&owner.game.pointerX<=bonePositions[2][0]+50&&owner.game.pointerY>=bonePositions[2][1]&&owner.game.pointerY<=bonePositions[2][1]+20&&selected==2)
        {
          collected[2]=true;
          owner.game.clearTouch();
        }
      else if(owner.game.pointerX>=bonePositions[3][0]&&owner.game.pointerX<=bonePositions[3][0]+50&&owner.game.pointerY>=bonePositions[3][1]+12&&owner.game.pointerY<=bonePositions[3][1]+33&&selected==3)
        {
          collected[3]=true;
          owner.game.clearTouch();
        }
      }
    }

    if(!super.started)
    {
      // The countdown uses the game's shared frameCounter, not this class's own. It takes 10 on
      // every 25th frame, so from 300 it reaches 0 after 30 steps, roughly 750 frames, and then
      // calls start().
      if(owner.game.frameCounter % 25 == 0)
      {
        amount-=10;
        if(amount<=0)
        {
          start();
        }
      } 
    }
  }

}

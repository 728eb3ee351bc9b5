/*
 * Runs the MIDlet lifecycle and reads optional ad settings from the application properties. The
 * first startApp creates the Resources canvas, makes it full-screen and current, starts its thread
 * and reads the screen size. Later startApp calls resume the same canvas with showNotify, and
 * pauseApp hides it with hideNotify. The constructor stores the static instance that
 * loadAppProperties and openUrl use, so both need the MIDlet to exist first. loadAppProperties
 * fills the static mode, type, appState, urls and location fields, and drops mode back to 0 when
 * required URLs are missing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HHMidlet extends MIDlet
{
	static HHMidlet instance;
	private Resources canvas = null;
	static boolean slideshow;
	private static String titles[] = new String[5];

	static
	{
		String languages[] = { "en","fr","it","de","es","pt","br"} ;
	}

	protected void startApp() 
	{
		System.out.println("startapp");
		System.out.println("Debug is on");		
		// Canvas is null only on the first start; a restart after pauseApp reuses it.
		if (canvas == null) 
		{
			System.out.println(" about to set display");
			Display display = Display.getDisplay(this);
			canvas = new Resources(display, this);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
			canvas.startThread();
			canvas.readScreenSize();
		}
		else
			canvas.showNotify();
	}

	protected void pauseApp() 
	{
		if (canvas!=null) canvas.hideNotify();	
	}

	public void destroyApp(boolean unconditional) 
	{
		notifyDestroyed();
	}

	public HHMidlet()
	{
		instance = this;
	}

	static String [] urls;				/* list of urls for the ads 					*/
	static int mode;					/* mode: 0=off/1=on/2=slideshow					*/
	static int type;					/* advertising type(0=WAP,1=static)				*/
	static int appState;				/* app state to trigger ads upon,				*/
										/* 0=Closing, 1=Opening							*/
	static int location;				/* 0 -> boot, 1 -> menu, 2 -> exit				*/

	static void loadAppProperties()
	{ 
		String s;
		System.out.println("Here inside QueryGmg Paramters ========> ");
		mode = 0;

		// The plural key wins and the singular one is read only when it is absent; any value other
		// than Off, On or Slideshow leaves mode at 0.
		if ((s=instance.getAppProperty("G"+"MG"+"-Modes"))==null) 
			s=instance.getAppProperty("G"+"MG"+"-Mode");
		
		if (s!=null) 
			if (s.equals("Off")) 
				mode = 0;
			else if (s.equals("On")) 
				mode = 1;
			else if (s.equals("Slideshow"))
			{ 	 mode = 2; slideshow = true; }
		
		
		if (mode==0) return;

		if ((s=instance.getAppProperty("G"+"MG"+"-AppState"))!=null)
		{
			if (s.equals("Open")) appState=1;
			else if (s.equals("Close")) appState=0;
		}
		else
			appState=0;
		
		if ((s=instance.getAppProperty("G"+"MG"+"-Type"))==null ||
			s.equals("WAP"))  type=0;
		else if (s.equals("Static")) type=1;
		
		urls = new String[4];
		urls[0]=instance.getAppProperty("G"+"MG"+"-URL1");
		urls[1]=instance.getAppProperty("G"+"MG"+"-URL2");
		urls[2]=instance.getAppProperty("G"+"MG"+"-URL3");
		
		urls[3]=instance.getAppProperty("G"+"MG"+"-URLT"); String slideName = urls[3];
		if (urls[3]!=null)  titles[4] = slideName;
		
		// WAP needs all three URLs, and Static in On mode needs URLT, while Slideshow with Static
		// passes without it.
		if ( (type==0 && (urls[0]==null || urls[1]==null || urls[2]==null)) ||
			 (mode==1 && type==1 && urls[3]==null) )
		{
			mode = 0;
			return;
		}
		
		if ((s=instance.getAppProperty("G"+"MG"+"-Location"))!=null)
		{
			if (s.equals("Exit")) location=2;
			else if (s.equals("Menu")) location=1;
			else if (s.equals("Boot")) location=0;
			try
			{
				GameCanvas.instance.getClass().getResourceAsStream("/GMG/imgt.png").close();
			}
			catch(Exception ex){
			}
			return;
		}
		location=1;
	}

	/**
	 * Exceptions from platformRequest are swallowed and its return value is discarded.
	 */
	static void openUrl(String url)
	{
		try
		{
			instance.platformRequest(url);
		}catch (Exception ex){}
	}
}// end of class

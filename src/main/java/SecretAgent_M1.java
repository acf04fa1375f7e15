/*
 * MIDlet holding the shared display, canvases and forms that the other screens reach through it.
 * The first startApp call builds a configuration table and hands control to a VservManager. Later
 * calls go straight to startMainApp, which loads the images and the score table, starts the
 * repaint thread and shows the menu canvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

 public class SecretAgent_M1 extends MIDlet 
{

	Display display; 
	SecretAgentCanvas menuCanvas;
	private RepaintThread repaintThread;
    GameCanvas gameCanvas;
	ScorecardForm scorecardForm;
	GlobalScoreCanvas globalScoreCanvas;
	TopScoreForm topScoreForm;
	IntroCanvas titleCanvas;
	Image introImage;
	Image logoImage;
	
	static Hashtable configHashTable;
	/**
	 * Static, so it keeps its value across later startApp calls.
	 */
	static boolean isStartInstanceRunning; 
	
	public void startMainApp() {
		try {
			logoImage = Image.createImage("/intro/logo.png");		
			introImage = Image.createImage("/intro/intro.png");	
			
		} catch (Exception e1) {
			// A missing image is only logged, and the field keeps its previous value.
			System.out.println("Image Not Found" + e1);
		}
		
		ScoreTable.load();
		// A Thread can be started only once. The thread must already exist, created by
		// constructorMainApp.
		if (!repaintThread.isAlive()) repaintThread.start();
		display.setCurrent(menuCanvas);
	}

	public void pauseApp() {
		System.out.println("#############################");
		// Pausing returns to the menu canvas in its "submenu" state.
		menuCanvas.state="submenu";
		display.setCurrent(menuCanvas);
    }

	public void destroyApp(boolean b) {	}

	public void constructorMainApp() {
		display = Display.getDisplay(this);
		menuCanvas = new SecretAgentCanvas(this);
		menuCanvas.setFullScreenMode(true);
		repaintThread = new RepaintThread(this);
        gameCanvas = new GameCanvas(this);
        gameCanvas.setFullScreenMode(true);
        titleCanvas = new IntroCanvas(this);
		titleCanvas.setFullScreenMode(true);
	}
   
	protected void startApp() {
		if(isStartInstanceRunning) {
			startMainApp();
			return;
		}
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("showAt", "both");		
		configHashTable.put("appId_start", "YOUR_APP_ID");	
		configHashTable.put("categoryId", "23");	
		configHashTable.put("viewMandatory_start", "true");
				
		VservManager vservManager = new VservManager(SecretAgent_M1.this, configHashTable);
		vservManager.showAtStart();
	}
}

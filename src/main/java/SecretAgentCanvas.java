/*
 * Runs the front end of a 128x128 game: a loading bar, a blinking intro, a scrolling story, a main
 * menu and pause menu, and text screens for instructions, scores, global scores and about. The
 * state string decides what paint draws and what each key in keyPressed does. Key presses set
 * scrollDirection and move selected, and key releases clear scrollDirection. Each repaint then
 * steps the scroll and advances the tick and progress counters. Menu choices change fields on the
 * midlet's game and title canvases and switch the display to them. The Exit choices hand over to
 * the ad flow in showAd.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Is Runnable only so the loading screen can start run on a separate thread to load images while
 * the progress bar keeps drawing.
 */
public final class SecretAgentCanvas extends Canvas implements Runnable {

    /* ----- Display ----- */
    
    private SecretAgent_M1 midlet;
    /**
     * Fixed at 128 by the constructor rather than read from the device. All layout arithmetic
     * below assumes this size.
     */
    private int screenWidth, screenHeight; 
    
    /* ------ States ----- */
    
    String state = "loading";
    /**
     * Highlighted row, shared by the main menu and the pause menu. It wraps within whichever array
     * is active.
     */
    int selected = 0;
    /**
     * Counts up by 2 per frame while loading (bar width in pixels), then by 1 per frame during the
     * intro, where it drives the blink.
     */
    private int progress = 0; 
    /**
     * Vertical pixel shift of the scrolling text. It is zero or negative, changes in steps of 5,
     * and is reset to 0 when entering the instruction, global score and about screens.
     */
    int scrollOffset;
    /**
     * 0 means no scroll, 1 means scroll up (offset toward 0) and 2 means scroll down. A key press
     * sets it and the matching release clears it, so holding the key scrolls 5 pixels per repaint.
     */
    private int scrollDirection = 0; 
    /**
     * Incremented once per paint. Scroll arrows are hidden on frames where tick % 8 is 0, which
     * makes them flicker.
     */
    private int tick = 0;

    /**
     * Loaded by run. Drawn only on screens whose text is taller than the visible band.
     */
    private Image arrowUpImage, arrowDownImage;
    /**
     * Loaded by run alongside the arrows.
     */
    Image lockImage;
    
    /* ----- Menus ----- */
    
    private String[] mainMenuItems = {
        "Start Game",
        "Instructions",
        "Top Score",
        "Global Score",
        "About",
        "Exit"
	};
    
    /**
     * Pause-menu rows, indexed by selected: 0 resumes, 1 restarts, 2 returns to the main menu, 3
     * exits through showAd.
     */
    private String[] submenuItems = {
        "Continue",
        "New Game",
        "Menu",
        "Exit",    
	};
    
    /**
     * Credits text for the about screen. Blank strings keep a 15-pixel gap in the scroll.
     */
    private String[] aboutLines = {
        "Secret Agent", 
        " www.examplesoft.example",
        " (c) 2009 ExampleSoft",
        "All Rights",
		"Reserved.",
		"",
		"ExampleSoft Presents",
		"Secret Agent",
		"In case of",
		"technical problems",
		"please contact",
		"ExampleSoft at",
		"support@ExampleSoft",
		".example",
		"",
		"Credits:",	
		"",
		"Alex Carter",
		"Sam Rivers",
		"Jordan Blake",
		"Casey Morgan"
	};
    
    /**
     * Scrolling lines for the instruction screen. Only rows whose y falls between 50 and 93 are
     * drawn.
     */
    private String[] instructionLines = {
    	    "Press 6 to move",
    	    "forward",
    	    "Press 2 to jump",
    	    "Press 8 to duck",
    	    "Press 5 to attack"
	};
    
    /**
     * Static text for the global score screen, drawn 13 pixels apart without clipping or
     * scrolling.
     */
    private String[] hofLines = {
        "Retrieval of",
        "Global Scorecard",
        "will depend on ",
        "carrier networks",
        "and handset",
        "compatibility ."
    };
    
    /**
     * Text for the score-submission prompt, drawn 11 pixels apart.
     */
    private String[] competeLines = {
        "Submit your",
        "score to compete",
        "with gamers all",
        "round the globe.",
        "( This feature",
        "will depend on",
        "carrier networks",
        "and handset",
        "compatibility . )"
    };
    
    /**
     * Story shown after the intro. At 25 lines of 15 pixels it is much taller than the screen, so
     * it scrolls.
     */
    private String[] storyLines = {
		"The Secret agent",
		"is on a mission to",
		"defeat the",
		"terrorists who",
		"have planned to",
		"destroy the human",
		"harmony! Secret",
		"Agent has to",
		"rescue the",
		"president's",
		"daughter Suzzane",
		"who has been",
		"captured by the",
		"terrorist! Suzzane",
		"has been kidnapped",
		"on the Honolulu",
		"beach of Hawaii!",
		"Play as",
		"'Secret Agent'",
		"who goes all the",
		"way to the base",
		"ground of the",
		"terrorists to ",
		"destroy them from",
		"their roots!",
	};
    
    /**
     * Configuration handed to the object built in showAd, rebuilt on every call.
     */
    static Hashtable configHashTable;;

    /**
     * Only stores the midlet and fixes the size. Images are loaded later, once the loading bar
     * passes halfway.
     */
    SecretAgentCanvas(SecretAgent_M1 midlet) {
        this.midlet = midlet;
        this.screenWidth = 128;
        this.screenHeight = 128;
        new Random();
    }

	/**
	 * Loads the arrow and lock images in order. If one load throws, the exception is printed and
	 * the images after it are not loaded.
	 */
	public final void run() {
        try {
        	arrowUpImage = Image.createImage("/arrup.png");
        	arrowDownImage = Image.createImage("/arrdown.png");
        	lockImage = Image.createImage("/intro/lock.png");
        	System.out.println("images loaded");
       	}
        catch (Exception e1) {
        	System.out.println("Exception caught " + e1);
        }
    }
    
    /**
     * Draws one frame for the current state and also advances animation counters and scroll, so
     * how fast these move depends on how often repaint is triggered elsewhere.
     */
    public final void paint(Graphics g) {	
        // The clip starts 170 pixels tall so the strip below the 128-pixel play area can be
        // painted at the end of this method.
        g.setClip(0, 0, screenWidth, 170);
        g.setColor(255, 255, 255); 
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Counted before any state branch, so every screen's arrow blink shares one counter.
        tick++;
        //Loading Screen -----------
        if(state.equals("loading")) {
        	//Logo image paint-------------
            g.setColor(0, 0, 0); 
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The logo is centred at 64,64 on a black screen for the whole loading phase.
            g.drawImage(midlet.logoImage, screenWidth/2, screenHeight/2, Graphics.HCENTER|Graphics.VCENTER);
            
            // Progress only takes even values (0, 2, 4, ...), so it equals 50 on exactly one frame
            // and the loader thread starts once.
            if(progress == 50) {
	            // Load the arrow and lock images in the background
	        	new Thread(this).start();
            }
            g.setColor(0, 0, 255); 
            // The bar grows 2 pixels per frame from x=14. It reaches 98 pixels wide after 50
            // frames, and the next step to 100 moves to the intro.
            g.fillRect(14, 118, progress, 4);
            progress += 2;
            if(progress >= 100)
            	state = "intro";
        }
        //Intro Screen  -----------
        else if(state.equals("intro")){
        	// Drops the midlet's reference to the logo, which no later screen draws.
        	midlet.logoImage = null;
        	// Progress continues from 100. The prompt shows while progress % 10 is 0 to 4 and
        	// hides for the next five frames, giving a 10-frame blink.
        	progress++;
            g.setColor(0, 0, 0); 
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(midlet.introImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            if (progress % 10 < 5) {
	            g.setColor(0, 0, 0);
	            g.fillRect(screenWidth/2 - 30, 117, 59, 18);
	            TextDraw.drawText(g, "Press 5", screenWidth/2, 119, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
				// Narrows the clip to 128 pixels after the prompt is drawn.
				g.setClip(0, 0, screenWidth, screenHeight);
	        }
 
        }
       //Submenu display ----------
       else if (state.equals("submenu")){
    	  int xPos = 0;
	      g.setColor(255, 255, 255);
		  g.fillRect(0, 0, 128, 128);
		  g.setColor(21, 75, 0);
		  g.fillRect(2, 2, 124, 124);
		  // Each row sits at 35 + 15*i. The highlighted row uses TextDraw.font and the others use
		  // TextDraw.altFont.
		  for (int i = 0; i < submenuItems.length; ++i){ 
		        if(i == selected) {
		        	TextDraw.drawText(g, submenuItems[i], screenWidth/2, 30 + i*15 + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.font);
		        }
		        else
		        	TextDraw.drawText(g, submenuItems[i], screenWidth/2, 30 + i*15 + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
				g.setClip(0, 0, screenWidth, screenHeight);
         }
       }
       //Submenu display ----------
       
       //Story Text Screen  -----------
       else if(state.equals("gmText")){
    	   // The intro image is released once the story screen is reached.
    	   midlet.introImage = null;
           int centreX = screenWidth/2;
           int x = 0;
    	   g.setColor(255, 255, 255);
		   g.fillRect(0, 0, 128, 128);
		   g.setColor(21, 75, 0);
		   g.fillRect(2, 2, 124, 124);
           for (int i = 0; i < storyLines.length; i++){
			     // A row is drawn only while its y (20 + 15*i + offset) lies strictly between 10
			     // and 93. With offset 0 that is rows 0 to 4, at y 20 to 80.
			     if ((20 + i * 15 + scrollOffset < screenHeight - 38) && (20 + i * 15 + scrollOffset > 10))
			            TextDraw.drawText(g, storyLines[i], centreX, 20 + i * 15 + scrollOffset + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
           }
		    g.setClip(0, 0, screenWidth, screenHeight);
        	// Scrolling is allowed only when the full text bottom (20 + 25*15 = 395) passes 93.
        	// Scrolling up stops at 0.
        	if((20 + storyLines.length * 15 > screenHeight - 35)) {
		            if (scrollDirection == 1) {
		              if (scrollOffset < 0)
		                scrollOffset += 5;
		            }
		            else if (scrollDirection == 2) {
		              // Scrolling down continues while 395 + offset > 93, that is offset > -302.
		              // From -300 one more step lands at -305, where it stops.
		              if (20 + storyLines.length * 15 + scrollOffset  > screenHeight - 35)
		                scrollOffset -= 5;
		            }
		    }
                if((20 + storyLines.length* 15 > screenHeight - 35)) {
		            // The up arrow appears only once the text has moved up. The down arrow appears
		            // while text remains below the band. Both skip one frame in eight.
		            if (scrollOffset < 0 && (tick % 8) != 0) 
		                    g.drawImage(arrowUpImage, screenWidth/2, 8, Graphics.TOP|Graphics.HCENTER) ; 
		            
		            if (20 + storyLines.length * 15 + scrollOffset > screenHeight - 35 && (tick % 8) != 0) 
		            	g.drawImage(arrowDownImage, screenWidth/2, screenHeight - 18, Graphics.BOTTOM|Graphics.HCENTER) ; 
                }
                // The "Press 5" hint is fixed at the bottom and is not affected by scrolling.
                TextDraw.drawText(g, "Press 5", screenWidth/2, screenHeight-13, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
         		g.setClip(0, 0, screenWidth, screenHeight);
        }
      //Story Text Screen  -----------
     
       
       
       
       //Main Menu display ---------
       else if (state.equals("menu")) {
           int xPos = 0;
          g.setColor(255, 255, 255);
		  g.fillRect(0, 0, 128, 128);
		  g.setColor(21, 75, 0);
		  g.fillRect(2, 2, 124, 124);
          // The first label is overwritten in the array itself, so it keeps "Continue" or "Play
          // Again" until another branch here changes it. While stepCount is 0 it keeps whatever
          // label it last had.
          if ((midlet.gameCanvas.stepCount == 1) && (midlet.gameCanvas.menuMode == 0)) {
        	  mainMenuItems[0] = "Continue";
          }
          else if ((midlet.gameCanvas.stepCount == 1) && (midlet.gameCanvas.menuMode == 1)) {
        	  mainMenuItems[0] = "Play Again";
          }
          // Rows are 16 pixels apart (i << 4) starting at y=20, so the six items end at y=100.
          for (int i = 0; i < mainMenuItems.length; i++) {
             if (i == selected) {
        		 TextDraw.drawText(g, mainMenuItems[i], screenWidth/2, 20 + (i << 4), Graphics.TOP|Graphics.LEFT, 0, TextDraw.font);
                 
             }
             else {
        		 TextDraw.drawText(g, mainMenuItems[i], screenWidth/2, 20 + (i << 4), Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
             }
             g.setClip(0, 0, screenWidth, screenHeight);
          }
       }
       //Instruction Screen --------
       else if (state.equals("instruction")) {
           int centreX = screenWidth/2;
    	   g.setColor(255, 255, 255);
		   g.fillRect(0, 0, 128, 128);
		   g.setColor(21, 75, 0);
		   g.fillRect(2, 2, 124, 124);
           BigText.drawText(g, "Instructions", screenWidth/2, 25, Graphics.TOP|Graphics.LEFT, BigText.font);
           for (int i = 0; i < instructionLines.length; i++) {
			     // The instruction band is narrower, with y strictly between 50 and 93. At offset
			     // 0, rows 0 to 2 sit at 60, 75 and 90, and rows 3 and 4 appear only after
			     // scrolling.
			     if ((60 + i * 15 + scrollOffset < screenHeight - 35) && (60 + i * 15 + scrollOffset > 50))
			            TextDraw.drawText(g, instructionLines[i], centreX, 60 + i * 15 + scrollOffset + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
           }
		    g.setClip(0, 0, screenWidth, screenHeight);
          	// Full height is 60 + 5*15 = 135, which is over 93, so the screen scrolls. Down steps
          	// stop once offset reaches -45, because 135 - 45 = 90 is no longer above 93.
          	if(60 + instructionLines.length * 15 > screenHeight - 35) {
		            if (scrollDirection == 1) {
		              if (scrollOffset < 0)
		                scrollOffset += 5;
		            }
		            else if (scrollDirection == 2) {
		              if (60 + instructionLines.length * 15 + scrollOffset  > screenHeight - 35)
		                scrollOffset -= 5;
		            }
		    }
            if(60 + instructionLines.length * 15 > screenHeight - 35) {
		            if (scrollOffset < 0 && (tick % 8) != 0) 
		                    g.drawImage(arrowUpImage, screenWidth/2, 48, Graphics.TOP|Graphics.HCENTER) ; 
		            
		            if ((60 + instructionLines.length * 15 + scrollOffset > screenHeight - 35) && (tick % 8) != 0) 
		               g.drawImage(arrowDownImage, screenWidth/2, screenHeight -14, Graphics.BOTTOM|Graphics.HCENTER) ;
		    }
			// Sets a font on the Graphics before the back hint. The hint itself is drawn with
			// TextDraw.altFont.
			g.setFont(Font.getFont(0,1,8));
			TextDraw.drawText(g, "Back(#)", screenWidth - 24, screenHeight - 12, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
         g.setClip(0, 0, screenWidth, screenHeight);
     }
       //Top Score Screen --------
     else if (state.equals("topscore")) {
         int xPos = 0;
    	 g.setColor(255, 255, 255);
		 g.fillRect(0, 0, 128, 128);
		 g.setColor(21, 75, 0);
		 g.fillRect(2, 2, 124, 124);
         BigText.drawText(g, "Top Score", screenWidth/2, 7, Graphics.TOP|Graphics.LEFT, BigText.font);
         // The score arrays are sorted again on every frame this screen is shown, before drawing.
         ScoreTable.sort(ScoreTable.names, ScoreTable.scores);
         TextDraw.drawText(g, "Name", 40, 26, Graphics.TOP|Graphics.LEFT, 0, TextDraw.font);
         TextDraw.drawText(g, "Score", 95, 26, Graphics.TOP|Graphics.LEFT, 0, TextDraw.font);
         // Draws every entry except the last, one row per 15 pixels from y=40.
         for (int i = 0; i < ScoreTable.scores.length-1; i++) {
             TextDraw.drawText(g, ScoreTable.names[i]+"", 40, i * 15 + 40, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
             TextDraw.drawText(g, ScoreTable.scores[i]+"", 95, i * 15 + 40, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
     		 g.setClip(0, 0, screenWidth, screenHeight);
         }
         TextDraw.drawText(g, "Back(#)", screenWidth - 20, screenHeight - 12, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
		 g.setClip(0, 0, screenWidth, screenHeight);
     }
     else if (state.equals("wannacompete")) {
    	 int centreX = screenWidth/2;
         int itemSpace = 11;
      	 g.setColor(255, 255, 255);
		 g.fillRect(0, 0, 128, 128);
		 g.setColor(21, 75, 0);
	 	 g.fillRect(2, 2, 124, 124);
         for (int i = 0; i < competeLines.length; i++){
        	 TextDraw.drawText(g, competeLines[i], centreX, 5 + i * itemSpace + scrollOffset + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
         }
        g.setClip(0, 0, screenWidth, screenHeight);
       	// The scroll threshold here is 203. The nine lines at 11 pixels reach only 5 + 99 = 104,
       	// so with this text neither the offset nor the arrows change.
       	if(5 + competeLines.length * itemSpace > screenHeight -5 + 80) {
		            if (scrollDirection == 1) {
		              if (scrollOffset < 0)
		                scrollOffset += 5;
		            }
		            else if (scrollDirection == 2) {
		              if (5+ competeLines.length * itemSpace + scrollOffset  > screenHeight -5 + 80)
		                scrollOffset -= 5;
		            }
		    }
         if(5 + competeLines.length * itemSpace > screenHeight -5 + 80) {
		            if (scrollOffset < 0 && (tick % 8) != 0) 
		                    g.drawImage(arrowUpImage, screenWidth/2, -5, Graphics.TOP|Graphics.HCENTER) ; 
		            
		            if ((5 + competeLines.length * itemSpace + scrollOffset > screenHeight -5 + 80) && (tick % 8) != 0) 
		               g.drawImage(arrowDownImage, screenWidth/2, screenHeight -25, Graphics.BOTTOM|Graphics.HCENTER) ; 
		    }
         // Left and right hints match the star/left-softkey and pound/right-softkey branches in
         // keyPressed.
         TextDraw.drawText(g, "Yes(*)", 8, screenHeight - 12, 0, 0, TextDraw.altFont);
         TextDraw.drawText(g, "No(#)", screenWidth-30, screenHeight - 12, 0, 0, TextDraw.altFont);
         g.setClip(0, 0, screenWidth, screenHeight);
     }
     else if (state.equals("about")) {
         int centreX = screenWidth/2;
         g.setColor(255, 255, 255);
		 g.fillRect(0, 0, 128, 128);
		 g.setColor(21, 75, 0);
		 g.fillRect(2, 2, 124, 124);
        BigText.drawText(g, "About", screenWidth/2, 25, Graphics.TOP|Graphics.LEFT, BigText.font);
         for (int i = 0; i < aboutLines.length; i++){
			     // Same 50-to-93 band and 15-pixel rows as the instructions. The 21 credit lines
			     // give a full height of 375, so this screen scrolls much further.
			     if ((60 + i * 15 + scrollOffset < screenHeight - 35) && (60 + i * 15 + scrollOffset > 50))
			            TextDraw.drawText(g, aboutLines[i], centreX, 60 + i * 15 + scrollOffset + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
         }
        g.setClip(0, 0, screenWidth, screenHeight);
       	if(60 + aboutLines.length * 15 > screenHeight - 35) {
	            if (scrollDirection == 1) {
	              if (scrollOffset < 0)
	                scrollOffset += 5;
	            }
	            else if (scrollDirection == 2) {
	              if (60 + aboutLines.length * 15 + scrollOffset  > screenHeight - 35)
	                scrollOffset -= 5;
	            }
	    }
         if(60 + aboutLines.length * 15 > screenHeight - 35) {
		            if (scrollOffset < 0 && (tick % 8) != 0) 
		                    g.drawImage(arrowUpImage, screenWidth/2, 48, Graphics.TOP|Graphics.HCENTER) ; 
		            
		            if ((60 + aboutLines.length * 15 + scrollOffset > screenHeight - 35) && (tick % 8) != 0) 
		               g.drawImage(arrowDownImage, screenWidth/2, screenHeight -15, Graphics.BOTTOM|Graphics.HCENTER) ; 
		}
		TextDraw.drawText(g, "Back(#)", screenWidth - 24, screenHeight - 12, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
		 g.setClip(0, 0, screenWidth, screenHeight);
}
     //HOF Display ---------
     else if (state.equals("HOF")) {
         int centreX = screenWidth/2;
         g.setColor(255, 255, 255);
		 g.fillRect(0, 0, 128, 128);
		 g.setColor(21, 75, 0);
		 g.fillRect(2, 2, 124, 124);
        // Drawn without the band test, so if scrollOffset were non-zero these rows would move. It
        // is reset to 0 on entry and no key changes it here.
        BigText.drawText(g, "GlobalScore", screenWidth/2, 12, Graphics.TOP|Graphics.LEFT, BigText.font);
         for (int i = 0; i < hofLines.length; i++){
                    TextDraw.drawText(g, hofLines[i], centreX, 27 + i * 13 + scrollOffset + 5, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
          }
         TextDraw.drawText(g, "Continue(*)", 5, screenHeight - 12, 0, 0, TextDraw.altFont);
         TextDraw.drawText(g, "Back(#)", screenWidth-23, screenHeight - 12, Graphics.TOP|Graphics.LEFT, 0, TextDraw.altFont);
		 g.setClip(0, 0, screenWidth, screenHeight);
}
	    // Every state ends here. A 1-pixel red line at y=128 and a black band from 129 to 162 are
	    // painted under the play area, then the clip is set back to 128x128.
	    g.setClip(0, 0, screenWidth, 170);
	    g.setColor(255, 0, 0);
		g.fillRect(0, 128, 128, 1);
		g.setColor(0, 0, 0);
		g.fillRect(0, 129, 128, 34);
        g.setClip(0, 0, 128, 128);

// end of paint method
}
    
    
    /**
     * Handles game actions first, then falls back to raw key codes. The KEY_NUM2, KEY_NUM8 and
     * KEY_NUM5 cases repeat the UP, DOWN and FIRE logic for keys that getGameAction does not map
     * to those actions.
     */
    public final void keyPressed(int keyCode) {
    	switch(getGameAction(keyCode)) {
			case UP:
				// Moving up from row 0 wraps to the last row. For example, in the main menu
				// selected goes from 0 to 5.
				if(state.equals("menu")){
					selected--;
					if(selected < 0) {
						selected = mainMenuItems.length -1;
					}
				}
				else if(state.equals("submenu")){
					selected--;
					if(selected < 0) {
						selected = submenuItems.length -1;
					}
				}
					// Only sets the direction. paint applies the 5-pixel step each frame until
					// keyReleased sets it back to 0.
					if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
		                scrollDirection = 1;
		            }
		            break;
			case DOWN:
				if(state.equals("menu")){
					selected++;
					if(selected > mainMenuItems.length -1) {
						selected = 0;
					}
				}
				else if(state.equals("submenu")){
					selected++;
					if(selected > submenuItems.length -1) {
						selected = 0;
					}
				}
				if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
	                scrollDirection = 2;
	            }
				break;
			// FIRE moves the intro to the story and the story to the menu. In the menus it acts on
			// the highlighted row.
			case FIRE:
				if(state.equals("intro"))
					state = "gmText";
				else if(state.equals("gmText")){
					state = "menu";
				}
				else if(state.equals("menu")){
					// Row 0 behaves according to the game canvas. If stepCount is 0, the game has
					// not started: stepCount is marked and the title canvas is shown. If stepCount
					// is 1, the game is resumed or restarted depending on menuMode.
					if(selected == 0){
                        if (midlet.gameCanvas.stepCount == 0) {
                            midlet.gameCanvas.stepCount = 1;
	                        midlet.titleCanvas.inMenu = true;
	                        midlet.gameCanvas.mode = 2;
	                        midlet.display.setCurrent(midlet.titleCanvas);
                        }
                        else if (midlet.gameCanvas.stepCount == 1) {
                            // The menuMode 0 branch leaves menuMode unchanged, and the reset below
                            // sets it to 0 only after the second test has matched, so at most one
                            // of these two branches runs per press.
                            if (midlet.gameCanvas.menuMode == 0) {
                                midlet.display.setCurrent(midlet.gameCanvas);
                            }
                            // Restart: score, timers, mission state and level flag are cleared,
                            // and the title canvas reloads from zero before play resumes.
                            if (midlet.gameCanvas.menuMode == 1) {
                            		midlet.gameCanvas.score = 0;
                                    midlet.gameCanvas.menuMode = 0;
                                    midlet.gameCanvas.levelComplete = false;
                                    midlet.gameCanvas.mode = 2;
                                    midlet.gameCanvas.missionState = 0;
                                    midlet.gameCanvas.timeMs = 0;
	                                midlet.gameCanvas.timeSpent = 0;
                                    midlet.titleCanvas.loadProgress = 0;
                                    midlet.titleCanvas.inMenu = true;
                                    midlet.display.setCurrent(midlet.titleCanvas);
                            }
                        }
					}
					else if(selected == 1){
                        // Screens that scroll start from the top each time they are opened. The
                        // top score screen has no scroll, so its entry leaves the offset as it is.
                        scrollOffset = 0;
	                    state = "instruction";
					}
					else if(selected == 2){
						state = "topscore";
					}
					else if(selected == 3) {
	                    scrollOffset = 0;
	                    state = "HOF";
					}
					else if(selected == 4){
                        scrollOffset = 0;
                        state = "about";
					}
					else if(selected == 5) {
						// Exit goes through the ad flow instead of returning to the menu.
						showAd();
					}
				}

				else if(state.equals("submenu")){
					// Resuming only switches the display. Game state on gameCanvas is left as it
					// was.
					if(selected == 0){
	       			    midlet.display.setCurrent(midlet.gameCanvas);
					}
					else if(selected == 1){
                        // Same reset as the main menu's Play Again path.
                        midlet.gameCanvas.score = 0;
                        midlet.gameCanvas.menuMode = 0;
                        midlet.gameCanvas.levelComplete = false;
                        midlet.gameCanvas.mode = 2;
                        midlet.gameCanvas.missionState = 0;
                        midlet.gameCanvas.timeMs = 0;
                        midlet.gameCanvas.timeSpent = 0;
                        midlet.titleCanvas.loadProgress = 0;
                        midlet.titleCanvas.inMenu = true;
                        midlet.display.setCurrent(midlet.titleCanvas);
					}

					else if(selected == 2){
						// Highlight goes back to the first main-menu row, because the main and
						// pause menus share selected.
						state = "menu";
						selected = 0;
					}
					else if(selected == 3) {
						showAd();
					}
				}
				break;
			default:
				// Softkeys and number keys that carry no game action
				switch(keyCode) {
					// The listed codes share one branch. It acts only on the global score and
					// compete screens and is ignored elsewhere.
					case -6: // Left softkey
					case KEY_STAR:
					case -21:
					case 21:
						// A new GlobalScoreCanvas is built on every press, so the global score
						// screen starts fresh each time.
						if(state.equals("HOF")){
		            	    midlet.globalScoreCanvas = new GlobalScoreCanvas(midlet);
		                    midlet.display.setCurrent(midlet.globalScoreCanvas);
						}
						else if(state.equals("wannacompete")) {
							// A new ScorecardForm is built on each confirm from the compete
							// prompt.
							midlet.scorecardForm = new ScorecardForm(midlet);
							midlet.display.setCurrent(midlet.scorecardForm);
						}
					    break;
					// Sets the state to the menu from any state, without resetting selected or
					// scrollOffset.
					case -7: // Right softkey
					case KEY_POUND:
					case -22:
					case 22:
						state = "menu";
			            break;
			            // Mirrors the UP game-action case, for handsets where getGameAction does
			            // not return UP for this key.
			            case KEY_NUM2:
			            if(state.equals("menu")){
							selected--;
			                    if(selected < 0) {
			                        selected = mainMenuItems.length -1;
			                    }
			                }
			                else if(state.equals("submenu")){
			                    selected--;
			                    if(selected < 0) {
			                        selected = submenuItems.length -1;
			                    }
			                }
			             if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
			                    scrollDirection = 1;
			                }
			                break;

			            // Mirrors the DOWN game-action case, including wrap from the last row back
			            // to 0.
			            case KEY_NUM8:
			            if(state.equals("menu")){
			                    selected++;
			                    if(selected > mainMenuItems.length -1) {
			                        selected = 0;
			                    }
			                }
			                else if(state.equals("submenu")){
			                    selected++;
			                    if(selected > submenuItems.length -1) {
			                        selected = 0;
			                    }
			                }
			                if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
			                    scrollDirection = 2;
			                }
			                break;
			            // Mirrors the FIRE game-action case step for step, so any change to menu
			            // actions must be made in both places.
			            case KEY_NUM5:
			            if(state.equals("intro"))
							state = "gmText";
						else if(state.equals("gmText")){
							state = "menu";
						}
						else if(state.equals("menu")){
							if(selected == 0){
		                        if (midlet.gameCanvas.stepCount == 0) {
		                            midlet.gameCanvas.stepCount = 1;
			                        midlet.titleCanvas.inMenu = true;
			                        midlet.gameCanvas.mode = 2;
			                        midlet.display.setCurrent(midlet.titleCanvas);
		                        }
		                        else if (midlet.gameCanvas.stepCount == 1) {
		                            if (midlet.gameCanvas.menuMode == 0) {
		                                midlet.display.setCurrent(midlet.gameCanvas);
		                            }
		                            if (midlet.gameCanvas.menuMode == 1) {
		                            		midlet.gameCanvas.score = 0;
		                                    midlet.gameCanvas.menuMode = 0;
		                                    midlet.gameCanvas.levelComplete = false;
		                                    midlet.gameCanvas.mode = 2;
		                                    midlet.gameCanvas.missionState = 0;
		                                    midlet.gameCanvas.timeMs = 0;
		                                    midlet.gameCanvas.timeSpent = 0;
		                                    midlet.titleCanvas.loadProgress = 0;
		                                    midlet.titleCanvas.inMenu = true;
		                                    midlet.display.setCurrent(midlet.titleCanvas);
		                            }
		                        }
							}
							else if(selected == 1){
		                        scrollOffset = 0;
			                    state = "instruction";
							}
							else if(selected == 2){
								state = "topscore";
							}
							else if(selected == 3) {
			                    scrollOffset = 0;
			                    state = "HOF";
							}
							else if(selected == 4){
		                        scrollOffset = 0;
		                        state = "about";
							}
							else if(selected == 5) {
									showAd();
							}
						}
						else if(state.equals("submenu")){
							if(selected == 0){
			       			    midlet.display.setCurrent(midlet.gameCanvas);
							}
							else if(selected == 1){
		                        midlet.gameCanvas.score = 0;
		                        midlet.gameCanvas.menuMode = 0;
		                        midlet.gameCanvas.levelComplete = false;
		                        midlet.gameCanvas.mode = 2;
		                        midlet.gameCanvas.missionState = 0;
		                        midlet.gameCanvas.timeMs = 0;
		                        midlet.gameCanvas.timeSpent = 0;
		                        midlet.titleCanvas.loadProgress = 0;
		                        midlet.titleCanvas.inMenu = true;
		                        midlet.display.setCurrent(midlet.titleCanvas);
							}
							else if(selected == 2){
								state = "menu";
								selected = 0;
							}
							else if(selected == 3) {
									showAd();
							}
						}
		              break;
	            }
     }
    }
    
    /**
     * Stops scrolling when the key that started it is released. Releases on other screens are
     * ignored.
     */
    public final void keyReleased(int keyCode) {
    	// Matches keyPressed's structure, so a key read as UP/DOWN on press is also read that way
    	// on release and clears the same direction.
    	switch(getGameAction(keyCode)) {
			case UP:
				if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
		                scrollDirection = 0;
		            }
		            break;
			case DOWN:
				if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
	                scrollDirection = 0;
	            }
				break;
			default:
				// Numeric fallbacks for 2 and 8, matching the KEY_NUM2 and KEY_NUM8 press cases.
				switch(keyCode) {
			        case KEY_NUM2:
		            if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) 
	                {
		                scrollDirection = 0;
		            }
		            break;
			        case KEY_NUM8:
		              if (state.equals("gmText") || state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
		                scrollDirection = 0;
		            }
	            }
		}
	}
    
    /**
     * Used by both Exit rows. It calls the midlet's destroyApp(false) before anything else, then
     * builds the configuration and shows the ad at the end.
     */
    private void showAd() {
		midlet.destroyApp(false);
		// The table is static and replaced on each call, so only the latest configuration is kept.
		configHashTable= new Hashtable<Object, Object>();
		configHashTable.put("showAt", "both");
		configHashTable.put("appId_end","YOUR_APP_ID");
		configHashTable.put("categoryId","23");
		configHashTable.put("viewMandatory_end","true");
		// The midlet and the table are passed in together, and showAtEnd is called right after
		// construction.
		VservManager vservManager= new VservManager(midlet, configHashTable);
		vservManager.showAtEnd();
	}


}

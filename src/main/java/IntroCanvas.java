import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level selection, staged loading and story screen shown before a level starts. It writes level
 * state directly into midlet.gc.
 */
public final class IntroCanvas extends Canvas {
    private SecretAgent_M1 midlet;
    private int width, height;
    int loadProgress;  
    boolean loading;
    private boolean storyDone = false;
    private String[] menuItems = { "The Rescue", "The Destination" };
    boolean inMenu = true;

    
    private String[] introLines = {
        "Suzzane's life ",
        "depends upon you",
        "secret agent!",
        "Save her and ",
        "save the ",
        "world from",
        "destruction!",
        "Reach her before ",
        "the ship reaches ",
        "to the terrorist",
        "base."
    };

    private String[] briefingLines = {
        "Awesome display",
        "of skills!!",
        "You are now in",
        "the base ground",
        "of the terrorist.",
        "Destroy them all",
        "and bring the ",
        "black box",
        "to safety!"
    };
    
    private String[] endingLines = {
        "You are now in",
        "the base ground",
        "of the terrorist.",
        "Destroy them all",
        "and bring the",
        "black box",
        "to safety!"
    };

    private boolean secondPage = false;

    IntroCanvas(SecretAgent_M1 midlet) {
        this.midlet = midlet;

        // Layout uses a fixed 128 x 128 play area rather than the canvas's reported size, and
        // every coordinate in paint assumes it.
        width = 128;
        height = 128;
        
        inMenu = true;

    }

    public final void showNotify() {
        try {
            System.out.println("images loaded");
        } catch(Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    public final void hideNotify() {}

    /**
     * Draws one of three screens: the level menu, the loading bar, or the story text after
     * loading. The loading bar also performs the level setup in steps. Every screen ends with the
     * strip below y 128.
     */
    public final void paint(Graphics g) {
        // Initialize clip to full canvas
        g.setClip(0, 0, width, 170); // Height 170 to include status bar
        if (!inMenu) {
            if (loading) {
                // Loading screen
                loadProgress += 5;
                
                g.setColor(0,0,0);
                g.fillRect(0, 0, width, height);
                
                // Draw loading bar
                g.setColor(255, 0, 0);
                g.drawRect(6, 110, 116, 7);
                g.setColor(255, 0, 0);
                // The fill starts 2 px inside the outline, which spans x 6 to 122, and is
                // loadProgress wide. At the final value 110 it ends at x 118, still inside.
                g.fillRect(8, 113, loadProgress, 2);
                
                g.setColor(255, 0, 0);
                TextRenderer.drawText(g, "Loading...", 11, 95, 0, 0, TextRenderer.highlightStyle);

                // Reset clip after drawing
                g.setClip(0, 0, width, height);
                
                // Check if loading complete
                if (loadProgress >= 110) {
                    // Completion is tested before the steps below. Because loadProgress is reset
                    // to 0 here, no step matches on the last frame, and the rest of this frame
                    // still runs with loading already false.
                    storyDone = true;
                    loading = false;
                    loadProgress = 0;
                }

                // Game state is reset and images are loaded in steps across several frames
                if(loadProgress == 5){
                    // Setup is spread over several paints, keyed on exact progress values. Steps 5
                    // to 25 run for every mode, and the mode-specific steps further down run on
                    // the same frames, after these.
                    midlet.gc.playerFrame = 0;
                    midlet.gc.jumpStep = 0;
                    midlet.gc.jumping = false;
                    midlet.gc.fallStep = 0;
                    midlet.gc.falling = false;
                    midlet.gc.shootDelay = 0;
                }
                else if(loadProgress == 10){
                    midlet.gc.playerHit = false;
                    midlet.gc.hitTimer = 0;
                    midlet.gc.playerX = 20;
                    midlet.gc.walkFrame = 0;
                    midlet.gc.movingLeft = false;
                    midlet.gc.movingRight = false;
                    midlet.gc.shotCount = 0;
                    midlet.gc.playerSpeed = 2;
                    midlet.gc.shooting = false;
                    midlet.gc.crouching = false;
                    midlet.gc.climbing = false;
                    midlet.gc.punching = false;
                }
                if(loadProgress == 15){
                    midlet.gc.enemyBulletX = 140;
                    midlet.gc.enemyBulletY = 121;
                    midlet.gc.enemyBulletActive = false;
                    midlet.gc.enemyBulletStep = 0;
                    midlet.gc.playerBulletActive = false;
                    // Reads playerX set at step 10 and playerY set by the mode block below. That
                    // block runs on every loading frame from the first, so both already hold the
                    // new level's values here.
                    midlet.gc.playerBulletX = midlet.gc.playerX;
                    midlet.gc.playerBulletY = midlet.gc.playerY - 22;
                    midlet.gc.scrollX = 0;
                    midlet.gc.scrollStep  = -5;
                    midlet.gc.doorOpen = false;
                    midlet.gc.doorOpening = false;
                    midlet.gc.switchOn = false;
                    midlet.gc.boxCollected = false;
                    midlet.gc.levelComplete = false;
                    midlet.gc.gameOver = false;
                    midlet.gc.paused = false;
                }
                else if(loadProgress == 20){
                    midlet.gc.upPressed = false;
                    midlet.gc.downPressed = false;
                    midlet.gc.leftPressed = false;
                    midlet.gc.rightPressed = false;
                    midlet.gc.firePressed = false;                        
                    midlet.gc.stage = 1;
                    midlet.gc.stageCleared = false;
                    midlet.gc.bossActive = false;
                    midlet.gc.bossDefeated = false;
                    midlet.gc.alarmOn  = false;
                    midlet.gc.exitOpen = false;
                    midlet.gc.victory = false;                        
                    midlet.gc.explosionFrame = 0;
                    midlet.gc.exploding = false;
                    midlet.gc.showArrow = false;
                    // Uses the fixed 128 px size, so the centre is (64, 64).
                    midlet.gc.centerX = width/2;
                    midlet.gc.centerY = height/2;
                    midlet.gc.arrowFrame = 0;
                    midlet.gc.sparkFrame = 0;
                    midlet.gc.arrowDir = 1;
                    midlet.gc.blinking = false;
                    midlet.gc.blinkTimer = 0;
                    midlet.gc.messageTimer = 0;
                    midlet.gc.killCount = 0;
                    midlet.gc.score = 0;
                    midlet.gc.bonusTimer = 0;
                    midlet.gc.messageShown = false;
                    midlet.gc.boxCarried =  false;
                    midlet.gc.boxTimer =  0;
                }
                else if(loadProgress == 25){
                    // All images of this step share one try block, so the first failing load skips
                    // the rest of the step. The step fires on a single progress value and is not
                    // retried. The null checks keep images already held from an earlier load.
                    try{
                        for (int i = 0; i < 2; i++) {
                            if (midlet.gc.fireImages[i] == null) {
                                midlet.gc.fireImages[i] = Image.createImage("/fire" + i + ".png");
                            }
                            if (midlet.gc.fireFlipImages[i] == null) {
                                midlet.gc.fireFlipImages[i] = Image.createImage("/fire_f" + i + ".png");
                            }
                        }
                        
                        if (midlet.gc.arrowUpImage == null) {
                            midlet.gc.arrowUpImage = Image.createImage("/arrowup.png");
                        }
                        if (midlet.gc.arrowDownImage == null) {
                            midlet.gc.arrowDownImage = Image.createImage("/arrowdown.png");
                        }
                        if (midlet.gc.arrowRightImage == null) {
                            midlet.gc.arrowRightImage = Image.createImage("/arrowright.png");
                        }
                        if (midlet.gc.arrowLeftImage == null) {
                            midlet.gc.arrowLeftImage = Image.createImage("/arrowleft.png");
                        }
                        if (midlet.gc.healthImage == null) {
                            midlet.gc.healthImage = Image.createImage("/health.png");
                        }
                        if (midlet.gc.switchImage == null) {
                            midlet.gc.switchImage = Image.createImage("/l3_switch.png");
                        }
                        
                        for (int i = 0; i < 21; i++) {
                            // Only user frames 0 to 8 and 13 to 20 are loaded here; slots 9 to 12
                            // are left as they are.
                            if(i<9 || i>12){
                                if (midlet.gc.userImages[i] == null) {
                                    midlet.gc.userImages[i] = Image.createImage("/level3/user" + i + ".png");
                                }
                                if (midlet.gc.userFlipImages[i] == null) {
                                    midlet.gc.userFlipImages[i] = Image.createImage("/level3/user_f" + i + ".png");
                                }
                            }
                        }
                        
                        for (int i = 0; i < 8; i++) {
                            if (midlet.gc.oppImages[i] == null) {
                                midlet.gc.oppImages[i] = Image.createImage("/level2/opp" + i + ".png");
                            }
                            if (midlet.gc.oppFlipImages[i] == null) {
                                midlet.gc.oppFlipImages[i] = Image.createImage("/level2/opp_f" + i + ".png");
                            }
                        }
                    }
                    catch (Exception e) {
                        System.out.println("Exception in Image12 " + e);
                    }
                }                    
                // These level values are reassigned on every loading frame, not just once. Step 15
                // relies on playerY already holding this level's value.
                if(midlet.gc.mode==2){
                    midlet.gc.playerY = 116;
                    midlet.gc.playerFacing = 1;
                    midlet.gc.levelLength=1165;
                    midlet.gc.checkpointX=40;
                    midlet.gc.containerX=40;
                    // Level-3 images are dropped on the first loading frame, before anything is
                    // created for this level. oppImages are cleared here too, so step 25 reloads
                    // them fresh for mode 2.
                    if(loadProgress == 5){
                        midlet.gc.groundTile = null;
                        midlet.gc.groundTileLow = null;
                        midlet.gc.grassTile = null;
                        midlet.gc.groundStrip = null;
                        midlet.gc.leftEdge = null;
                        midlet.gc.leftEdgeLow = null;
                        midlet.gc.rightEdge = null;
                        midlet.gc.rightEdgeLow = null;
                        midlet.gc.bushTile = null;
                        midlet.gc.spikeImage = null;
                        midlet.gc.flowerImage = null;
                        midlet.gc.shrubImage = null;
                        midlet.gc.bushImage = null;
                        midlet.gc.bushImageAlt = null;
                        for (int i = 0; i < 8; i++) {
                            midlet.gc.oppImages[i] = null;
                            midlet.gc.oppFlipImages[i] = null;
                        }
                        for (int i = 0; i < 4; i++) {
                            midlet.gc.level3DoorImages[i] = null;
                        }
                        for (int i = 0; i < 2; i++) {
                            midlet.gc.userFrontImages[i] = null;
                        }
                        for (int i = 0; i < 3; i++) {
                            midlet.gc.sparkImages[i] = null;
                        }
                    }

                    try {
                        // Level-2 images are created without a null check, so every load of this
                        // level replaces them.
                        if(loadProgress == 10){
                            for(int i=1;i<5;i++){
                                midlet.gc.buildingImages[i] = Image.createImage("/level2/b_elem" + i + ".png");
                            }
                        }
                        else if(loadProgress == 30){
                            for(int i=0;i<2;i++){
                                midlet.gc.poleImages[i] = Image.createImage("/level2/pole" + i + ".png");
                            }
                        }
                        else if(loadProgress == 40){
                            for(int i=0;i<4;i++){
                                midlet.gc.doorImages[i] = Image.createImage("/level2/door" + i + ".png");
                            }
                        }
                        else if(loadProgress == 60){
                            for(int i=0;i<2;i++){
                                midlet.gc.oppFrontImages[i] = Image.createImage("/level2/oppfront" + i + ".png");
                            }
                        }
                        else if(loadProgress == 70){
                            midlet.gc.bgStripImage = Image.createImage("/level2/bgstrip.png");
                            midlet.gc.stepImage = Image.createImage("/level2/step.png");
                            midlet.gc.stepFlipImage = Image.createImage("/level2/step_f.png");
                            midlet.gc.containerImage = Image.createImage("/level2/container.png");
                        }

                    } catch (Exception e) {
                        System.out.println("Exception in Image23 " + e);
                    }
                    
                    // Expects enemies to have at least 11 entries and level2Spawns at least 11
                    // rows. Enemies from index 11 up are not placed here but still get the common
                    // reset below.
                    if(loadProgress == 80){
                        for(int i=0;i<11;i++){
                            midlet.gc.enemies[i].x = midlet.gc.level2Spawns[i][0];
                            midlet.gc.enemies[i].y = midlet.gc.level2Spawns[i][1];
                            midlet.gc.enemies[i].health = 20;
                            
                            // Only these enemies take their home point from the spawn; the others
                            // keep whatever homeX and homeY they already had.
                            if(i==1 || i==4 || i==5 || i==6 || i==9){
                                midlet.gc.enemies[i].homeX = midlet.gc.enemies[i].x;
                                midlet.gc.enemies[i].homeY = midlet.gc.enemies[i].y;
                            }
                        }
                        midlet.gc.enemies[0].type = 1; midlet.gc.enemies[0].weapon = 1; midlet.gc.enemies[0].facingRight = true;
                        midlet.gc.enemies[1].type = 1; midlet.gc.enemies[1].weapon = 1; midlet.gc.enemies[1].facingRight = false;
                        midlet.gc.enemies[2].type = 1; midlet.gc.enemies[2].weapon = 1; midlet.gc.enemies[2].facingRight = true;
                        midlet.gc.enemies[3].type = 1; midlet.gc.enemies[3].weapon = 1; midlet.gc.enemies[3].facingRight = true;
                        midlet.gc.enemies[4].type = 1; midlet.gc.enemies[4].weapon = 1; midlet.gc.enemies[4].facingRight = false;
                        midlet.gc.enemies[5].type = 2; midlet.gc.enemies[5].weapon = 2; midlet.gc.enemies[5].facingRight = false;
                        midlet.gc.enemies[6].type = 2; midlet.gc.enemies[6].weapon = 2; midlet.gc.enemies[6].facingRight = false;
                        midlet.gc.enemies[7].type = 2; midlet.gc.enemies[7].weapon = 2; midlet.gc.enemies[7].facingRight = true;
                        midlet.gc.enemies[8].type = 1; midlet.gc.enemies[8].weapon = 3; midlet.gc.enemies[8].facingRight = true;
                        midlet.gc.enemies[9].type = 1; midlet.gc.enemies[9].weapon = 3; midlet.gc.enemies[9].facingRight = false;
                        midlet.gc.enemies[10].type = 1; midlet.gc.enemies[10].weapon = 3; midlet.gc.enemies[10].facingRight = true;
                    }
                }
                else if(midlet.gc.mode==3){
                    midlet.gc.playerY = 124;
                    midlet.gc.playerFacing = 1;
                    midlet.gc.levelLength=725;
                    midlet.gc.checkpointX=95;

                    // Level-2 images are dropped on frame 10, ahead of the level-3 loads on frames
                    // 20 to 80.
                    if(loadProgress == 10){
                        for(int i=1;i<5;i++){
                            midlet.gc.buildingImages[i] = null;
                        }
                        for(int i=0;i<2;i++){
                            midlet.gc.poleImages[i] = null;
                        }
                        for(int i=0;i<4;i++){
                            midlet.gc.doorImages[i] = null;
                        }
                        for(int i=0;i<2;i++){
                            midlet.gc.oppFrontImages[i] = null;
                        }
                        midlet.gc.bgStripImage = null;
                        midlet.gc.stepImage = null; 
                        midlet.gc.containerImage = null; 
                    }

                    try {
                        if(loadProgress == 20){
                            midlet.gc.groundTile = Image.createImage("/level3/bg3.png");
                            midlet.gc.groundTileLow = Image.createImage("/level3/bg5.png");
                            midlet.gc.grassTile = Image.createImage("/level3/bgtile3.png");
                            midlet.gc.groundStrip = Image.createImage("/level3/bgtile5.png");
                        }
                        else if(loadProgress == 30){
                            midlet.gc.leftEdge = Image.createImage("/level3/bgtilestart3.png");
                            midlet.gc.leftEdgeLow = Image.createImage("/level3/bgtilestart5.png");
                            midlet.gc.rightEdge = Image.createImage("/level3/bgtileend3.png");
                            midlet.gc.rightEdgeLow = Image.createImage("/level3/bgtileend5.png");
                        }
                        else if(loadProgress == 50){
                            midlet.gc.bushTile = Image.createImage("/level3/box4.png");
                            midlet.gc.spikeImage = Image.createImage("/level3/box5.png");
                            midlet.gc.flowerImage = Image.createImage("/level3/sidewall3.png"); 
                            midlet.gc.shrubImage = Image.createImage("/level3/sidewall5.png");
                        }
                        else if(loadProgress == 60){
                            midlet.gc.bushImage = Image.createImage("/level3/window3.png");
                            midlet.gc.bushImageAlt = Image.createImage("/level3/window4.png");
                        }
                        else if(loadProgress == 80){
                            for(int i=0;i<4;i++){
                                midlet.gc.level3DoorImages[i] = Image.createImage("/level3/l3_door" + i + ".png");
                            }
                            for(int i=0;i<2;i++){
                                midlet.gc.userFrontImages[i] = Image.createImage("/level3/userfb" + i + ".png");
                            }
                            for(int i=0;i<3;i++){
                                midlet.gc.sparkImages[i] = Image.createImage("/level3/spark" + i + ".png");
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in Image34 " + e);
                    }
                    
                    if(loadProgress == 90){
                        // Walks the whole enemies array, so level3Spawns needs at least as many
                        // rows as there are enemies. The fixed indices below need at least 18
                        // enemies.
                        for(int i=0; i<midlet.gc.enemies.length; i++){
                            midlet.gc.enemies[i].x = midlet.gc.level3Spawns[i][0];
                            midlet.gc.enemies[i].y = midlet.gc.level3Spawns[i][1];
                            midlet.gc.enemies[i].facingRight = true;
                        }
                        // Health falls in bands: enemies 0 to 8 get 20, 9 to 13 get 15, 14 to 16
                        // get 10 and 17 gets 5.
                        midlet.gc.enemies[0].health = 20; midlet.gc.enemies[1].health = 20; midlet.gc.enemies[2].health = 20; midlet.gc.enemies[3].health = 20; midlet.gc.enemies[4].health = 20;
                        midlet.gc.enemies[5].health = 20; midlet.gc.enemies[6].health = 20; midlet.gc.enemies[7].health = 20; midlet.gc.enemies[8].health = 20; midlet.gc.enemies[9].health = 15;
                        midlet.gc.enemies[10].health = 15; midlet.gc.enemies[11].health = 15; midlet.gc.enemies[12].health = 15; midlet.gc.enemies[13].health = 15; midlet.gc.enemies[14].health = 10;
                        midlet.gc.enemies[15].health = 10; midlet.gc.enemies[16].health = 10; midlet.gc.enemies[17].health = 5;

                        midlet.gc.enemies[0].type = 1; midlet.gc.enemies[0].weapon = 1; midlet.gc.enemies[1].type = 1; midlet.gc.enemies[1].weapon = 1; midlet.gc.enemies[2].type = 2; midlet.gc.enemies[2].weapon = 1;
                        midlet.gc.enemies[3].type = 1; midlet.gc.enemies[3].weapon = 2; midlet.gc.enemies[4].type = 2; midlet.gc.enemies[4].weapon = 3; midlet.gc.enemies[5].type = 2; midlet.gc.enemies[5].weapon = 3;
                        midlet.gc.enemies[6].type = 1; midlet.gc.enemies[6].weapon = 1; midlet.gc.enemies[7].type = 1; midlet.gc.enemies[7].weapon = 1; midlet.gc.enemies[8].type = 1; midlet.gc.enemies[8].weapon = 1;
                        midlet.gc.enemies[9].type = 2; midlet.gc.enemies[9].weapon = 2; midlet.gc.enemies[10].type = 2; midlet.gc.enemies[10].weapon = 2; midlet.gc.enemies[11].type = 2; midlet.gc.enemies[11].weapon = 3;
                        midlet.gc.enemies[12].type = 1; midlet.gc.enemies[12].weapon = 1; midlet.gc.enemies[13].type = 1; midlet.gc.enemies[13].weapon = 1; midlet.gc.enemies[14].type = 2; midlet.gc.enemies[14].weapon = 2;
                        midlet.gc.enemies[15].type = 2; midlet.gc.enemies[15].weapon = 2; midlet.gc.enemies[16].type = 2; midlet.gc.enemies[16].weapon = 3; midlet.gc.enemies[17].type = 1; midlet.gc.enemies[17].weapon = 3;
                    }      
                }
                // Runs on every loading frame for every enemy, after the level setup above. It
                // touches none of the fields set there, so after loading every enemy has speed 2
                // and no hit, death or bullet state.
                for(int i=0; i<midlet.gc.enemies.length; i++){
                    midlet.gc.enemies[i].frame = 0;
                    midlet.gc.enemies[i].hit = false;
                    midlet.gc.enemies[i].dead = false;
                    midlet.gc.enemies[i].hitTimer = 0;
                    midlet.gc.enemies[i].shootTimer = 0;
                    midlet.gc.enemies[i].deathFrame = 0;
                    midlet.gc.enemies[i].shooting = false;
                    midlet.gc.enemies[i].moveCounter = 0;
                    midlet.gc.enemies[i].speed = 2;
                    midlet.gc.enemies[i].stepCounter = 0;
                    midlet.gc.enemies[i].bulletX = 0;
                    midlet.gc.enemies[i].bulletY = 0;
                    midlet.gc.enemies[i].bulletTimer = 0;
                    midlet.gc.enemies[i].bulletActive = false;
                    midlet.gc.enemies[i].alerted = false;                    
                }
                
                
            }
            else if (!loading) {
                // After loading ends, loadProgress restarts from 0 and counts one per paint. It
                // serves as the blink counter for the prompt.
                loadProgress++;

                // Nothing but the bottom strip is drawn here until a finished load has set
                // storyDone.
                if (storyDone) {
                    // Clear
                    g.setColor(255,255,255);
                    g.fillRect(0,0,128,128);
                    g.setColor(21,75,0);
                    g.fillRect(2,2,124,124);

                    if(midlet.gc.mode == 2){
                        TextRenderer.drawText(g, "Suzzane's life", width / 2, 5, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "depends upon you", width / 2, 16, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "secret agent!", width / 2, 27, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "Save her and save", width / 2, 38, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "the world from", width / 2, 49, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "destruction!", width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "Reach her before ", width / 2, 71, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "the ship reaches ", width / 2, 82, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "to the terrorist", width / 2, 93, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        TextRenderer.drawText(g, "base.", width / 2, 104, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                    }
                    else if(midlet.gc.mode == 3){
                        if(!secondPage) {
                            TextRenderer.drawText(g, "Awesome display", width / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "of skills!!", width / 2, 21, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "You are now in", width / 2, 32, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "the base ground ", width / 2, 43, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "of the terrorist.", width / 2, 54, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "Destroy them all", width / 2, 65, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "and bring the", width / 2, 76, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "black box", width / 2, 87, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "to safety!", width / 2, 98, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        }
                        else if(secondPage) {
                            TextRenderer.drawText(g, "You are now in", width / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "the base ground ", width / 2, 23, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "of the terrorist.", width / 2, 36, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "Destroy them all", width / 2, 49, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "and bring the", width / 2, 62, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "black box", width / 2, 75, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                            TextRenderer.drawText(g, "to safety!", width / 2, 88, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                        }
                    }
                     
                    // Start Game 
                    if ((loadProgress % 8) < 4) {
                        // Shows the prompt on 4 of every 8 paints: counter values 0 to 3 modulo 8
                        // draw it, 4 to 7 leave it out.
                        TextRenderer.drawText(g, "Press 5", width / 2, height - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                    }
                }
            }
        } else if(inMenu){
            // Draw menu background
            g.setColor(255,255,255);
            g.fillRect(0,0,128,128);
            g.setColor(21,75,0);
            g.fillRect(2,2,124,124);

            // Show lock icons for locked menu items
            for(int i = GameProgress.maxUnlockedLevel; i < 3; i++) {
                // Lock i is drawn at y = 17 + 22i, which is 6 px above menu item i - 1, so it
                // marks mode i + 1. With maxUnlockedLevel 2, one lock lands at y 61 beside "The
                // Destination" at 67; with 3, none is drawn.
                g.drawImage(midlet.menuCanvas.lockImage, 2, 40 + i * 22 - 23, Graphics.TOP | Graphics.LEFT);
            }

            // Menu items
            for (int i = 0; i < menuItems.length; i++) {
                // Menu item i stands for mode i + 2, so mode 2 highlights the first item and mode
                // 3 the second.
                if (i == (midlet.gc.mode - 2)) {
                    TextRenderer.drawText(g, menuItems[i], width >> 1, 45 + (i * 22), Graphics.TOP | Graphics.LEFT, 0, TextRenderer.highlightStyle);
                } else {
                    TextRenderer.drawText(g, menuItems[i], width >> 1, 45 + (i * 22), Graphics.TOP | Graphics.LEFT, 0, TextRenderer.normalStyle);
                }
            }
                
            // Reset clip after drawing
            g.setClip(0, 0, width, height);
        }
        // The clip is widened to 170 so the strip below the 128 px play area can be drawn, then
        // narrowed back to 128 x 128 at the end.
        g.setClip(0, 0, width, 170);
        g.setColor(255, 0, 0);
        g.fillRect(0, 128, 128, 1); // Make it full width
        
        // Draw black background below the line
        g.setColor(0, 0, 0); // Pure black
        // Fills rows 129 to 162 under the one-pixel red line at y 128.
        g.fillRect(0, 129, 128, 34); // Below the red line
        g.setClip(0, 0, 128, 128);
    }

    /**
     * In the menu, keys change the selected mode and start loading. After loading, the fire key
     * switches the display to the game canvas.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case -4:
            case Canvas.RIGHT:
                return;

            case Canvas.UP: 
                if (inMenu) {
                    // mode stays within 2 to maxUnlockedLevel, and stepping past either end wraps
                    // to the other.
                    midlet.gc.mode--;
                    if (midlet.gc.mode < 2) {
                        midlet.gc.mode = GameProgress.maxUnlockedLevel;
                    }
                }
                break;

            case Canvas.LEFT:
                return;
                
            case Canvas.DOWN: 
                if (inMenu) {
                    midlet.gc.mode++;
                    if (midlet.gc.mode > GameProgress.maxUnlockedLevel) {
                        midlet.gc.mode = 2;
                    }
                }
                break;

            case Canvas.FIRE:
                if (!inMenu) {
                    // Only allow skipping story when not loading
                    if (storyDone) {
                        storyDone = false;
                        secondPage = false;
                        midlet.display.setCurrent(midlet.gc);
                    }
                } else if (inMenu) {
                    // Start selected level
                    inMenu = false;
                    // loadProgress is not reset here, so it must already be a multiple of 5 when
                    // loading starts. Otherwise none of the setup steps, which match exact values
                    // only, will ever fire.
                    loading = true;
                    midlet.titleCanvas.frameCounter = 0;
                    if(midlet.gc.mode == 2) {
                        // The bonus is 100 for mode 2 and 50 for mode 3; any other mode keeps its
                        // previous bonus.
                        midlet.gc.bonus = 100;
                    }
                    else if(midlet.gc.mode == 3) {
                        midlet.gc.bonus = 50;
                        // With secondPage set, mode 3 shows the shorter story page.
                        secondPage = true;
                    }
                }
                break;

            default:
                // Keys whose game action is not handled above fall through to raw key codes. NUM2,
                // NUM8 and NUM5 repeat the UP, DOWN and FIRE handling, so a change to one must be
                // made in both places.
                switch (keyCode) {
                    // Soft keys, star and pound are ignored
                    case -6: case KEY_STAR: case 21: case -21:
                    case -7: case KEY_POUND: case 22: case -22:
                        break;
                    case KEY_NUM2: 
                        if (inMenu){
                            midlet.gc.mode--;
                            if (midlet.gc.mode < 2) {
                                midlet.gc.mode = GameProgress.maxUnlockedLevel;
                            }
                        }
                        break;
                    case KEY_NUM4: 
                        break;
                    case KEY_NUM6: 
                        break; 
                    case KEY_NUM8:    
                        if (inMenu){
                            midlet.gc.mode++;
                            if (midlet.gc.mode > GameProgress.maxUnlockedLevel) {
                                midlet.gc.mode = 2;
                            }
                        }
                        break;
                        
                    case KEY_NUM5:
                        if (!inMenu) {
                            // Only allow skipping story when not loading
                            if (storyDone) {
                                storyDone = false;
                                secondPage = false;
                                midlet.display.setCurrent(midlet.gc);
                            }
                        } else if (inMenu) {
                            // Start selected level
                            inMenu = false;
                            loading = true;
                            midlet.titleCanvas.frameCounter = 0;
                            if(midlet.gc.mode == 2) {
                                midlet.gc.bonus = 100;
                            }
                            else if(midlet.gc.mode == 3) {
                                midlet.gc.bonus = 50;
                                secondPage = true;
                            }
                        }
                        break;
                }
                break;
        }
    }
}

/*
 * Drives the screens shown between choosing a level and playing it: a two-item menu picks
 * midlet.gameCanvas.mode (2 or 3), a loading bar then spreads the level's reset and image loading
 * over successive paint calls, and a story page waits for the player to start. State moves one way
 * through inMenu, then loading, then storyDone; keyPressed makes the first and last moves and
 * paint makes the middle one. Each loading paint adds 5 to loadProgress and runs the setup steps
 * keyed to that exact value, so the work is split into pieces at 5, 10, 15 and so on up to 110.
 * Level state, images and enemy placement are written straight into fields of midlet.gameCanvas,
 * which keyPressed then makes the current display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level selection, staged loading and story screen shown before a level starts. It writes level
 * state directly into midlet.gameCanvas.
 */
public final class IntroCanvas extends Canvas {
    /**
     * Owning MIDlet; every game field this screen resets is reached through midlet.gameCanvas, and
     * the switch to play goes through midlet.display.
     */
    private SecretAgent_M1 midlet;
    /**
     * Logical screen size used by the layout coordinates below; the constructor fixes both at 128.
     */
    private int width, height;
    /**
     * Drives both timed phases: while loading it rises by 5 per paint and the phase ends at 110,
     * and on the story page it rises by 1 per paint to pace the Press 5 blink. The setup steps
     * compare it with ==, so it must land on each multiple of 5 exactly.
     */
    int loadProgress;  
    /**
     * True from the menu's confirm key until loadProgress reaches 110 in paint; while set, paint
     * runs the setup steps instead of drawing the story page.
     */
    boolean loading;
    /**
     * Set by paint when loading finishes and cleared by the confirm key that hands over to
     * gameCanvas; outside the menu, confirm presses do nothing until it is set.
     */
    private boolean storyDone = false;
    /**
     * Labels for modes 2 and 3 in that order; item i is highlighted when gameCanvas.mode equals i
     * + 2.
     */
    private String[] menuItems = { "The Rescue", "The Destination" };
    /**
     * Starts true, so the first paint draws the level menu; keyPressed clears it when a level is
     * chosen, and this class never sets it back.
     */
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

    /**
     * Chooses which of the two mode 3 story pages paint shows; confirming mode 3 in the menu sets
     * it, and the confirm that starts play clears it.
     */
    private boolean secondPage = false;

    /**
     * Only stores the MIDlet and fixes the layout; no images are loaded and no game state is
     * touched until a level is chosen.
     */
    IntroCanvas(SecretAgent_M1 midlet) {
        this.midlet = midlet;

        // Fixed rather than read from the device, so every coordinate below assumes a 128 by 128
        // play area with a status band beneath it.
        width = 128;
        height = 128;
        
        inMenu = true;

    }

    /**
     * Only logs when the canvas is shown; the image loading happens in the stepped loading inside
     * paint, and any exception from the print is caught and logged.
     */
    public final void showNotify() {
        try {
            System.out.println("images loaded");
        } catch(Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /**
     * Nothing is paused or released when the canvas is hidden; all fields keep their values.
     */
    public final void hideNotify() {}

    /**
     * Both draws and advances state: each call moves the loading or story counter forward, so the
     * rate at which this canvas is repainted sets how fast loading runs and how fast the prompt
     * blinks. The menu, loading and story branches all end with the same status band below the 128
     * px play area.
     */
    public final void paint(Graphics g) {
        // Initialize clip to full canvas
        g.setClip(0, 0, width, 170); // Height 170 to include status bar
        // Non-menu screens: the loading bar until loading finishes, then the story page.
        if (!inMenu) {
            if (loading) {
                // Loading screen
                loadProgress += 5;
                
                // A black backdrop covers whatever the previous frame showed.
                g.setColor(0,0,0);
                g.fillRect(0, 0, width, height);
                
                // Draw loading bar
                g.setColor(255, 0, 0);
                // Outline box 116 wide from x 6; the fill starts at x 8, so a loadProgress of 110
                // fills to x 118, inside the outline's right edge at 122.
                g.drawRect(6, 110, 116, 7);
                g.setColor(255, 0, 0);
                // Bar width is loadProgress itself: 5 px after the first loading paint, 110 px on
                // the last.
                g.fillRect(8, 113, loadProgress, 2);
                
                g.setColor(255, 0, 0);
                TextDraw.drawText(g, "Loading...", 11, 95, 0, 0, TextDraw.font);

                // Reset clip after drawing
                g.setClip(0, 0, width, height);
                
                // Check if loading complete
                if (loadProgress >= 110) {
                    // It takes 22 paints (22 × 5 = 110) to get here. This check runs before the
                    // keyed steps, so on the finishing paint loadProgress is already 0 and none of
                    // them fire again; the unconditional mode and enemy resets below still run
                    // once more.
                    storyDone = true;
                    loading = false;
                    loadProgress = 0;
                }

                // Game state is reset and images are loaded in steps across several frames
                if(loadProgress == 5){
                    // Step 5: clears the core game timers and play state so the level starts from
                    // zero whatever ran before.
                    midlet.gameCanvas.frameTick = 0;
                    midlet.gameCanvas.playState = 0;
                    midlet.gameCanvas.actionQueued = false;
                    midlet.gameCanvas.stateTimer = 0;
                    midlet.gameCanvas.returning = false;
                    midlet.gameCanvas.scrollSpeed = 0;
                }
                else if(loadProgress == 10){
                    // Step 10: puts the player back at x 20, facing 2 and alive, with both
                    // held-key flags released.
                    midlet.gameCanvas.flagF = false;
                    midlet.gameCanvas.ladderTick = 0;
                    midlet.gameCanvas.playerX = 20;
                    midlet.gameCanvas.frameIndex = 0;
                    midlet.gameCanvas.dead = false;
                    midlet.gameCanvas.dying = false;
                    midlet.gameCanvas.deathTimer = 0;
                    midlet.gameCanvas.facing = 2;
                    midlet.gameCanvas.pendingTurn = false;
                    midlet.gameCanvas.leftHeld = false;
                    midlet.gameCanvas.rightHeld = false;
                    midlet.gameCanvas.playerHit = false;
                }
                // Step 15. loadProgress has a single value per paint, so at most one of these
                // keyed blocks runs in any frame.
                if(loadProgress == 15){
                    // The exit marker starts at x 140, beyond the 128 px screen width.
                    midlet.gameCanvas.exitX = 140;
                    midlet.gameCanvas.exitY = 121;
                    midlet.gameCanvas.flagA = false;
                    midlet.gameCanvas.fireStep = 0;
                    midlet.gameCanvas.playerBulletActive = false;
                    // The bullet starts at the player: x copies the 20 set at step 10, and y is
                    // playerY minus 22, where the mode branch already set playerY on earlier
                    // frames, giving 94 in mode 2 (116 - 22) and 102 in mode 3 (124 - 22).
                    midlet.gameCanvas.playerBulletX = midlet.gameCanvas.playerX;
                    midlet.gameCanvas.playerBulletY = midlet.gameCanvas.playerY - 22;
                    midlet.gameCanvas.scrollX = 0;
                    midlet.gameCanvas.scrollY  = -5;
                    midlet.gameCanvas.leftLatched = false;
                    midlet.gameCanvas.rightLatched = false;
                    midlet.gameCanvas.upLatched = false;
                    midlet.gameCanvas.downLatched = false;
                    // All four direction latches and the input lock are cleared so the level
                    // starts with no direction latched.
                    midlet.gameCanvas.inputLocked = false;
                    midlet.gameCanvas.blockedLeft = false;
                    midlet.gameCanvas.blockedRight = false;
                }
                else if(loadProgress == 20){
                    // Step 20: clears the spike, pit, wall and ground contact flags, sets stage to
                    // 1 and zeroes the kill count.
                    midlet.gameCanvas.spikeHitRight = false;
                    midlet.gameCanvas.spikeHitLeft = false;
                    midlet.gameCanvas.pitHitRight = false;
                    midlet.gameCanvas.pitHitLeft = false;
                    midlet.gameCanvas.onGround = false;                        
                    midlet.gameCanvas.stage = 1;
                    midlet.gameCanvas.moveLeftReady = false;
                    midlet.gameCanvas.moveRightReady = false;
                    midlet.gameCanvas.wallLeft = false;
                    midlet.gameCanvas.wallRight  = false;
                    midlet.gameCanvas.pitLeft = false;
                    midlet.gameCanvas.pitRight = false;                        
                    midlet.gameCanvas.climbFrame = 0;
                    midlet.gameCanvas.climbing = false;
                    midlet.gameCanvas.climbUp = false;
                    // The fade starts as a zero-size box at the screen centre, (64, 64), with
                    // fadePhase 1.
                    midlet.gameCanvas.fadeX = width/2;
                    midlet.gameCanvas.fadeY = height/2;
                    midlet.gameCanvas.fadeW = 0;
                    midlet.gameCanvas.fadeH = 0;
                    midlet.gameCanvas.fadePhase = 1;
                    midlet.gameCanvas.transitioning = false;
                    midlet.gameCanvas.chestFrame = 0;
                    midlet.gameCanvas.bounceHeight = 0;
                    midlet.gameCanvas.flickerTick = 0;
                    midlet.gameCanvas.flickerFrame = 0;
                    midlet.gameCanvas.bonusTick = 0;
                    midlet.gameCanvas.spikeHit = false;
                    midlet.gameCanvas.spareFlag =  false;
                    midlet.gameCanvas.kills =  0;
                }
                else if(loadProgress == 25){
                    // Step 25, run for every mode, loads the images both levels share. Each one is
                    // loaded only when its slot is null, so images kept from an earlier run are
                    // reused, and the opponent slots mode 2 empties at step 5 are filled again
                    // here.
                    try{
                        // Two frames each for the normal and flipped fire sprites.
                        for (int i = 0; i < 2; i++) {
                            if (midlet.gameCanvas.fireImages[i] == null) {
                                // Image.createImage throws on a missing resource, which the catch
                                // below turns into a log line.
                                midlet.gameCanvas.fireImages[i] = Image.createImage("/fire" + i + ".png");
                            }
                            if (midlet.gameCanvas.fireFlipImages[i] == null) {
                                midlet.gameCanvas.fireFlipImages[i] = Image.createImage("/fire_f" + i + ".png");
                            }
                        }
                        
                        if (midlet.gameCanvas.arrowUpImage == null) {
                            midlet.gameCanvas.arrowUpImage = Image.createImage("/arrowup.png");
                        }
                        if (midlet.gameCanvas.arrowDownImage == null) {
                            midlet.gameCanvas.arrowDownImage = Image.createImage("/arrowdown.png");
                        }
                        if (midlet.gameCanvas.arrowRightImage == null) {
                            midlet.gameCanvas.arrowRightImage = Image.createImage("/arrowright.png");
                        }
                        if (midlet.gameCanvas.arrowLeftImage == null) {
                            midlet.gameCanvas.arrowLeftImage = Image.createImage("/arrowleft.png");
                        }
                        if (midlet.gameCanvas.healthImage == null) {
                            midlet.gameCanvas.healthImage = Image.createImage("/health.png");
                        }
                        // exitSign takes the level 3 switch image in both modes.
                        if (midlet.gameCanvas.exitSign == null) {
                            midlet.gameCanvas.exitSign = Image.createImage("/l3_switch.png");
                        }
                        
                        // Player frames 0 to 20 except 9 to 12, so 17 frames per direction; slots
                        // 9 to 12 keep whatever they already held.
                        for (int i = 0; i < 21; i++) {
                            if(i<9 || i>12){
                                if (midlet.gameCanvas.rightFrames[i] == null) {
                                    // Player sprites come from the level 3 folder in both modes,
                                    // right-facing as user<i> and left-facing as user_f<i>.
                                    midlet.gameCanvas.rightFrames[i] = Image.createImage("/level3/user" + i + ".png");
                                }
                                if (midlet.gameCanvas.leftFrames[i] == null) {
                                    midlet.gameCanvas.leftFrames[i] = Image.createImage("/level3/user_f" + i + ".png");
                                }
                            }
                        }
                        
                        // Eight enemy frames per direction, taken from the level 2 folder in both
                        // modes.
                        for (int i = 0; i < 8; i++) {
                            if (midlet.gameCanvas.oppImages[i] == null) {
                                midlet.gameCanvas.oppImages[i] = Image.createImage("/level2/opp" + i + ".png");
                            }
                            if (midlet.gameCanvas.oppFlipImages[i] == null) {
                                midlet.gameCanvas.oppFlipImages[i] = Image.createImage("/level2/opp_f" + i + ".png");
                            }
                        }
                    }
                    catch (Exception e) {
                        // One failed image ends the whole step: later loads in this block are
                        // skipped, and since step 25 does not come round again in this pass, those
                        // slots stay null or keep their old images.
                        System.out.println("Exception in Image12 " + e);
                    }
                }                    
                // The mode branch runs on every loading paint: the position and exit values are
                // rewritten each time, while the image and enemy work is keyed to single steps.
                if(midlet.gameCanvas.mode==2){
                    // Mode 2 starts the player at y 116 in lane 1, with the exit 1165 along at
                    // height 40.
                    midlet.gameCanvas.playerY = 116;
                    midlet.gameCanvas.lane = 1;
                    midlet.gameCanvas.exitOffset=1165;
                    midlet.gameCanvas.exitPosY=40;
                    midlet.gameCanvas.deathState=40;
                    // Step 5 for mode 2, run after the common step 5 in the same paint: drops the
                    // level 3 images so they can be garbage collected before the level 2 images
                    // arrive. Opponent images are dropped too and reloaded from the level 2 folder
                    // at step 25.
                    if(loadProgress == 5){
                        midlet.gameCanvas.groundTile = null;
                        midlet.gameCanvas.groundTileLow = null;
                        midlet.gameCanvas.grassTile = null;
                        midlet.gameCanvas.groundStrip = null;
                        midlet.gameCanvas.leftEdge = null;
                        midlet.gameCanvas.leftEdgeLow = null;
                        midlet.gameCanvas.rightEdge = null;
                        midlet.gameCanvas.rightEdgeLow = null;
                        midlet.gameCanvas.bushTile = null;
                        midlet.gameCanvas.spikeImage = null;
                        midlet.gameCanvas.flowerImage = null;
                        midlet.gameCanvas.shrubImage = null;
                        midlet.gameCanvas.bushImage = null;
                        midlet.gameCanvas.bushImageAlt = null;
                        for (int i = 0; i < 8; i++) {
                            midlet.gameCanvas.oppImages[i] = null;
                            midlet.gameCanvas.oppFlipImages[i] = null;
                        }
                        for (int i = 0; i < 4; i++) {
                            midlet.gameCanvas.ladderFrames[i] = null;
                        }
                        for (int i = 0; i < 2; i++) {
                            midlet.gameCanvas.chestFrames[i] = null;
                        }
                        for (int i = 0; i < 3; i++) {
                            midlet.gameCanvas.coinFrames[i] = null;
                        }
                    }

                    // Level 2 images, one group per step: scenery 1 to 4 at 10, two poles at 30,
                    // four doors at 40, two front-facing enemy frames at 60, and the strip, steps
                    // and container at 70. Unlike step 25 these loads have no null check, so each
                    // runs once per loading pass.
                    try {
                        if(loadProgress == 10){
                            // Scenery slot 0 is not touched by this loop.
                            for(int i=1;i<5;i++){
                                midlet.gameCanvas.scenery[i] = Image.createImage("/level2/b_elem" + i + ".png");
                            }
                        }
                        else if(loadProgress == 30){
                            for(int i=0;i<2;i++){
                                midlet.gameCanvas.brickImages[i] = Image.createImage("/level2/pole" + i + ".png");
                            }
                        }
                        else if(loadProgress == 40){
                            for(int i=0;i<4;i++){
                                midlet.gameCanvas.doorImages[i] = Image.createImage("/level2/door" + i + ".png");
                            }
                        }
                        else if(loadProgress == 60){
                            for(int i=0;i<2;i++){
                                midlet.gameCanvas.oppFrontImages[i] = Image.createImage("/level2/oppfront" + i + ".png");
                            }
                        }
                        else if(loadProgress == 70){
                            midlet.gameCanvas.hillImage = Image.createImage("/level2/bgstrip.png");
                            midlet.gameCanvas.tallImage = Image.createImage("/level2/step.png");
                            midlet.gameCanvas.shortImage = Image.createImage("/level2/step_f.png");
                            midlet.gameCanvas.signImage = Image.createImage("/level2/container.png");
                        }

                    } catch (Exception e) {
                        // A failure cuts short only this step's group; later steps still run on
                        // their own paints.
                        System.out.println("Exception in Image23 " + e);
                    }
                    
                    // Expects actors to have at least 11 entries and enemySpawns at least 11
                    // rows. Enemies from index 11 up are not placed here but still get the common
                    // reset below.
                    if(loadProgress == 80){
                        for(int i=0;i<11;i++){
                            midlet.gameCanvas.actors[i].xOffset = midlet.gameCanvas.enemySpawns[i][0];
                            midlet.gameCanvas.actors[i].yPos = midlet.gameCanvas.enemySpawns[i][1];
                            // Every placed enemy in mode 2 gets a step limit of 20.
                            midlet.gameCanvas.actors[i].maxSteps = 20;
                            
                            // Only these enemies take their home point from the spawn; the others
                            // keep whatever spawnX and baseY they already had.
                            if(i==1 || i==4 || i==5 || i==6 || i==9){
                                midlet.gameCanvas.actors[i].spawnX = midlet.gameCanvas.actors[i].xOffset;
                                midlet.gameCanvas.actors[i].baseY = midlet.gameCanvas.actors[i].yPos;
                            }
                        }
                        // Enemies 0, 2, 3, 7, 8 and 10 start active; 1, 4, 5, 6 and 9, the same
                        // ones whose home point was copied above, start inactive. Direction and
                        // side are 1 for enemies 0 to 4, 2 for 5 to 7, and direction 1 with side 3
                        // for 8 to 10.
                        midlet.gameCanvas.actors[0].direction = 1; midlet.gameCanvas.actors[0].side = 1; midlet.gameCanvas.actors[0].active = true;
                        midlet.gameCanvas.actors[1].direction = 1; midlet.gameCanvas.actors[1].side = 1; midlet.gameCanvas.actors[1].active = false;
                        midlet.gameCanvas.actors[2].direction = 1; midlet.gameCanvas.actors[2].side = 1; midlet.gameCanvas.actors[2].active = true;
                        midlet.gameCanvas.actors[3].direction = 1; midlet.gameCanvas.actors[3].side = 1; midlet.gameCanvas.actors[3].active = true;
                        midlet.gameCanvas.actors[4].direction = 1; midlet.gameCanvas.actors[4].side = 1; midlet.gameCanvas.actors[4].active = false;
                        midlet.gameCanvas.actors[5].direction = 2; midlet.gameCanvas.actors[5].side = 2; midlet.gameCanvas.actors[5].active = false;
                        midlet.gameCanvas.actors[6].direction = 2; midlet.gameCanvas.actors[6].side = 2; midlet.gameCanvas.actors[6].active = false;
                        midlet.gameCanvas.actors[7].direction = 2; midlet.gameCanvas.actors[7].side = 2; midlet.gameCanvas.actors[7].active = true;
                        midlet.gameCanvas.actors[8].direction = 1; midlet.gameCanvas.actors[8].side = 3; midlet.gameCanvas.actors[8].active = true;
                        midlet.gameCanvas.actors[9].direction = 1; midlet.gameCanvas.actors[9].side = 3; midlet.gameCanvas.actors[9].active = false;
                        midlet.gameCanvas.actors[10].direction = 1; midlet.gameCanvas.actors[10].side = 3; midlet.gameCanvas.actors[10].active = true;
                    }
                }
                else if(midlet.gameCanvas.mode==3){
                    midlet.gameCanvas.playerY = 124;
                    midlet.gameCanvas.lane = 1;
                    midlet.gameCanvas.exitOffset=725;
                    midlet.gameCanvas.exitPosY=95;

                    // Step 10 for mode 3: drops the level 2 scenery, pole, door, front enemy,
                    // strip, tall step and container images before the level 3 images load at
                    // steps 20 to 80.
                    if(loadProgress == 10){
                        for(int i=1;i<5;i++){
                            midlet.gameCanvas.scenery[i] = null;
                        }
                        for(int i=0;i<2;i++){
                            midlet.gameCanvas.brickImages[i] = null;
                        }
                        for(int i=0;i<4;i++){
                            midlet.gameCanvas.doorImages[i] = null;
                        }
                        for(int i=0;i<2;i++){
                            midlet.gameCanvas.oppFrontImages[i] = null;
                        }
                        midlet.gameCanvas.hillImage = null;
                        midlet.gameCanvas.tallImage = null; 
                        midlet.gameCanvas.signImage = null; 
                    }

                    // Level 3 images by step: ground tiles at 20, edge tiles at 30, box and
                    // side-wall images at 50, window images at 60, and the door, chest and spark
                    // animation sets at 80.
                    try {
                        if(loadProgress == 20){
                            midlet.gameCanvas.groundTile = Image.createImage("/level3/bg3.png");
                            midlet.gameCanvas.groundTileLow = Image.createImage("/level3/bg5.png");
                            midlet.gameCanvas.grassTile = Image.createImage("/level3/bgtile3.png");
                            midlet.gameCanvas.groundStrip = Image.createImage("/level3/bgtile5.png");
                        }
                        else if(loadProgress == 30){
                            midlet.gameCanvas.leftEdge = Image.createImage("/level3/bgtilestart3.png");
                            midlet.gameCanvas.leftEdgeLow = Image.createImage("/level3/bgtilestart5.png");
                            midlet.gameCanvas.rightEdge = Image.createImage("/level3/bgtileend3.png");
                            midlet.gameCanvas.rightEdgeLow = Image.createImage("/level3/bgtileend5.png");
                        }
                        else if(loadProgress == 50){
                            midlet.gameCanvas.bushTile = Image.createImage("/level3/box4.png");
                            midlet.gameCanvas.spikeImage = Image.createImage("/level3/box5.png");
                            midlet.gameCanvas.flowerImage = Image.createImage("/level3/sidewall3.png"); 
                            midlet.gameCanvas.shrubImage = Image.createImage("/level3/sidewall5.png");
                        }
                        else if(loadProgress == 60){
                            midlet.gameCanvas.bushImage = Image.createImage("/level3/window3.png");
                            midlet.gameCanvas.bushImageAlt = Image.createImage("/level3/window4.png");
                        }
                        else if(loadProgress == 80){
                            for(int i=0;i<4;i++){
                                // These are the same three arrays that mode 2 empties at its step
                                // 5.
                                midlet.gameCanvas.ladderFrames[i] = Image.createImage("/level3/l3_door" + i + ".png");
                            }
                            for(int i=0;i<2;i++){
                                midlet.gameCanvas.chestFrames[i] = Image.createImage("/level3/userfb" + i + ".png");
                            }
                            for(int i=0;i<3;i++){
                                midlet.gameCanvas.coinFrames[i] = Image.createImage("/level3/spark" + i + ".png");
                            }
                        }
                    } catch (Exception e) {
                        // As with mode 2, one failure cuts short only its own step's group.
                        System.out.println("Exception in Image34 " + e);
                    }
                    
                    if(loadProgress == 90){
                        // Walks the whole actors array, so spawnPoints needs at least as many
                        // rows as there are enemies. The fixed indices below need at least 18
                        // enemies.
                        for(int i=0; i<midlet.gameCanvas.actors.length; i++){
                            midlet.gameCanvas.actors[i].xOffset = midlet.gameCanvas.spawnPoints[i][0];
                            midlet.gameCanvas.actors[i].yPos = midlet.gameCanvas.spawnPoints[i][1];
                            // Every mode 3 enemy starts active, unlike mode 2.
                            midlet.gameCanvas.actors[i].active = true;
                        }
                        // Step limits fall along the list: 20 for enemies 0 to 8, 15 for 9 to 13,
                        // 10 for 14 to 16 and 5 for 17; any enemy past index 17 keeps its previous
                        // maxSteps.
                        midlet.gameCanvas.actors[0].maxSteps = 20; midlet.gameCanvas.actors[1].maxSteps = 20; midlet.gameCanvas.actors[2].maxSteps = 20; midlet.gameCanvas.actors[3].maxSteps = 20; midlet.gameCanvas.actors[4].maxSteps = 20;
                        midlet.gameCanvas.actors[5].maxSteps = 20; midlet.gameCanvas.actors[6].maxSteps = 20; midlet.gameCanvas.actors[7].maxSteps = 20; midlet.gameCanvas.actors[8].maxSteps = 20; midlet.gameCanvas.actors[9].maxSteps = 15;
                        midlet.gameCanvas.actors[10].maxSteps = 15; midlet.gameCanvas.actors[11].maxSteps = 15; midlet.gameCanvas.actors[12].maxSteps = 15; midlet.gameCanvas.actors[13].maxSteps = 15; midlet.gameCanvas.actors[14].maxSteps = 10;
                        midlet.gameCanvas.actors[15].maxSteps = 10; midlet.gameCanvas.actors[16].maxSteps = 10; midlet.gameCanvas.actors[17].maxSteps = 5;

                        // Direction and side are set one by one for enemies 0 to 17 only; enemies
                        // beyond index 17 keep their earlier values.
                        midlet.gameCanvas.actors[0].direction = 1; midlet.gameCanvas.actors[0].side = 1; midlet.gameCanvas.actors[1].direction = 1; midlet.gameCanvas.actors[1].side = 1; midlet.gameCanvas.actors[2].direction = 2; midlet.gameCanvas.actors[2].side = 1;
                        midlet.gameCanvas.actors[3].direction = 1; midlet.gameCanvas.actors[3].side = 2; midlet.gameCanvas.actors[4].direction = 2; midlet.gameCanvas.actors[4].side = 3; midlet.gameCanvas.actors[5].direction = 2; midlet.gameCanvas.actors[5].side = 3;
                        midlet.gameCanvas.actors[6].direction = 1; midlet.gameCanvas.actors[6].side = 1; midlet.gameCanvas.actors[7].direction = 1; midlet.gameCanvas.actors[7].side = 1; midlet.gameCanvas.actors[8].direction = 1; midlet.gameCanvas.actors[8].side = 1;
                        midlet.gameCanvas.actors[9].direction = 2; midlet.gameCanvas.actors[9].side = 2; midlet.gameCanvas.actors[10].direction = 2; midlet.gameCanvas.actors[10].side = 2; midlet.gameCanvas.actors[11].direction = 2; midlet.gameCanvas.actors[11].side = 3;
                        midlet.gameCanvas.actors[12].direction = 1; midlet.gameCanvas.actors[12].side = 1; midlet.gameCanvas.actors[13].direction = 1; midlet.gameCanvas.actors[13].side = 1; midlet.gameCanvas.actors[14].direction = 2; midlet.gameCanvas.actors[14].side = 2;
                        midlet.gameCanvas.actors[15].direction = 2; midlet.gameCanvas.actors[15].side = 2; midlet.gameCanvas.actors[16].direction = 2; midlet.gameCanvas.actors[16].side = 3; midlet.gameCanvas.actors[17].direction = 1; midlet.gameCanvas.actors[17].side = 3;
                    }      
                }
                // Runs on every loading paint for every mode, after placement: it clears each
                // enemy's animation, damage, firing and bullet state and gives each one two shots.
                // Position, direction, side and step limits are not touched, so the placement
                // above survives.
                for(int i=0; i<midlet.gameCanvas.actors.length; i++){
                    midlet.gameCanvas.actors[i].frame = 0;
                    midlet.gameCanvas.actors[i].downed = false;
                    midlet.gameCanvas.actors[i].firing = false;
                    midlet.gameCanvas.actors[i].hitCount = 0;
                    midlet.gameCanvas.actors[i].animIndex = 0;
                    midlet.gameCanvas.actors[i].deadFrames = 0;
                    midlet.gameCanvas.actors[i].engaged = false;
                    midlet.gameCanvas.actors[i].spriteIndex = 0;
                    midlet.gameCanvas.actors[i].shotsLeft = 2;
                    midlet.gameCanvas.actors[i].stepCounter = 0;
                    midlet.gameCanvas.actors[i].bulletX = 0;
                    midlet.gameCanvas.actors[i].bulletY = 0;
                    midlet.gameCanvas.actors[i].introToggles = 0;
                    midlet.gameCanvas.actors[i].bulletActive = false;
                    midlet.gameCanvas.actors[i].wasInRange = false;                    
                }
                
                
            }
            else if (!loading) {
                // Story page: the counter now rises by 1 per paint and only feeds the blink below;
                // it was set to 0 when loading finished.
                loadProgress++;

                // Drawn only after loading has finished: a white 2 px frame around a dark green
                // page, the same backdrop the menu uses.
                if (storyDone) {
                    // Clear
                    g.setColor(255,255,255);
                    g.fillRect(0,0,128,128);
                    g.setColor(21,75,0);
                    g.fillRect(2,2,124,124);

                    // Mode 2 shows ten lines at 11 px spacing from y 5; mode 3 shows a nine-line
                    // page from y 10 or, when secondPage is set, a seven-line page at 13 px
                    // spacing.
                    if(midlet.gameCanvas.mode == 2){
                        TextDraw.drawText(g, "Suzzane's life", width / 2, 5, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "depends upon you", width / 2, 16, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "secret agent!", width / 2, 27, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "Save her and save", width / 2, 38, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "the world from", width / 2, 49, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "destruction!", width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "Reach her before ", width / 2, 71, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "the ship reaches ", width / 2, 82, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "to the terrorist", width / 2, 93, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        TextDraw.drawText(g, "base.", width / 2, 104, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                    }
                    else if(midlet.gameCanvas.mode == 3){
                        // The longer page opens with two extra lines ahead of the briefing text
                        // the shorter page also carries.
                        if(!secondPage) {
                            TextDraw.drawText(g, "Awesome display", width / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "of skills!!", width / 2, 21, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "You are now in", width / 2, 32, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "the base ground ", width / 2, 43, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "of the terrorist.", width / 2, 54, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "Destroy them all", width / 2, 65, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "and bring the", width / 2, 76, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "black box", width / 2, 87, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "to safety!", width / 2, 98, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        }
                        else if(secondPage) {
                            TextDraw.drawText(g, "You are now in", width / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "the base ground ", width / 2, 23, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "of the terrorist.", width / 2, 36, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "Destroy them all", width / 2, 49, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "and bring the", width / 2, 62, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "black box", width / 2, 75, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                            TextDraw.drawText(g, "to safety!", width / 2, 88, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                        }
                    }
                     
                    // Start Game 
                    if ((loadProgress % 8) < 4) {
                        // Blinks with a period of 8 paints: shown while loadProgress % 8 is 0 to 3
                        // and hidden for 4 to 7; the first story paint has loadProgress 1, so the
                        // prompt starts visible.
                        TextDraw.drawText(g, "Press 5", width / 2, height - 12, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                    }
                }
            }
        } else if(inMenu){
            // Draw menu background
            g.setColor(255,255,255);
            // Menu page: white 2 px border around a dark green panel.
            g.fillRect(0,0,128,128);
            g.setColor(21,75,0);
            g.fillRect(2,2,124,124);

            // Show lock icons for locked menu items
            for(int i = ScoreTable.mode; i < 3; i++) {
                // Lock i is drawn at y = 17 + 22i, which is 6 px above menu item i - 1, so it
                // marks mode i + 1. With ScoreTable.mode 2, one lock lands at y 61 beside "The
                // Destination" at 67; with 3, none is drawn.
                g.drawImage(midlet.menuCanvas.lockImage, 2, 40 + i * 22 - 23, Graphics.TOP | Graphics.LEFT);
            }

            // Menu items
            for (int i = 0; i < menuItems.length; i++) {
                // The entry for the current mode is drawn with TextDraw.font and the other with
                // altFont; item 0 sits at y 45 and item 1 at y 67.
                if (i == (midlet.gameCanvas.mode - 2)) {
                    TextDraw.drawText(g, menuItems[i], width >> 1, 45 + (i * 22), Graphics.TOP | Graphics.LEFT, 0, TextDraw.font);
                } else {
                    TextDraw.drawText(g, menuItems[i], width >> 1, 45 + (i * 22), Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
                }
            }
                
            // Reset clip after drawing
            g.setClip(0, 0, width, height);
        }
        // Common tail for every branch: the wider clip lets the 1 px red line at y 128 and the 34
        // px black band from y 129 to 162 be drawn below the play area.
        g.setClip(0, 0, width, 170);
        g.setColor(255, 0, 0);
        g.fillRect(0, 128, 128, 1); // Make it full width
        
        // Draw black background below the line
        g.setColor(0, 0, 0); // Pure black
        g.fillRect(0, 129, 128, 34); // Below the red line
        // Leaves the clip at the 128 by 128 play area.
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Only the menu and the story page react to keys. Game actions are checked first, and a key
     * that maps to none of the handled actions reaches the raw key-code switch in default, where 2
     * and 8 repeat the up and down moves and 5 repeats the confirm. Confirm either starts loading
     * the selected level from the menu or, once the story is showing, hands the display to
     * gameCanvas; during loading it does nothing.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            // Sideways keys change nothing on these screens; -4 and RIGHT return at once, as LEFT
            // does below.
            case -4:
            case Canvas.RIGHT:
                return;

            case Canvas.UP: 
                if (inMenu) {
                    // mode stays within 2 to ScoreTable.mode, and stepping past either end wraps
                    // to the other.
                    midlet.gameCanvas.mode--;
                    // Example with ScoreTable.mode 3: from mode 2, UP gives 1, which is below 2,
                    // so it wraps to 3.
                    if (midlet.gameCanvas.mode < 2) {
                        midlet.gameCanvas.mode = ScoreTable.mode;
                    }
                }
                break;

            case Canvas.LEFT:
                return;
                
            case Canvas.DOWN: 
                if (inMenu) {
                    midlet.gameCanvas.mode++;
                    // Example with ScoreTable.mode 3: from mode 3, DOWN gives 4, which wraps to 2;
                    // with ScoreTable.mode 2 the value stays 2 whichever way it moves.
                    if (midlet.gameCanvas.mode > ScoreTable.mode) {
                        midlet.gameCanvas.mode = 2;
                    }
                }
                break;

            case Canvas.FIRE:
                if (!inMenu) {
                    // Only allow skipping story when not loading
                    if (storyDone) {
                        storyDone = false;
                        secondPage = false;
                        // Both flags are cleared first, then gameCanvas takes over with the state
                        // the loading steps wrote into it.
                        midlet.display.setCurrent(midlet.gameCanvas);
                    }
                } else if (inMenu) {
                    // Start selected level
                    inMenu = false;
                    // loadProgress starts again from 0, so the setup steps, which match exact
                    // multiples of 5 only, all fire.
                    loading = true;
                    midlet.titleCanvas.loadProgress = 0;
                    // Bonus starts at 100 for mode 2 and 50 for mode 3; secondPage set for mode 3
                    // selects the seven-line story page. Any other mode leaves bonus and
                    // secondPage as they were.
                    if(midlet.gameCanvas.mode == 2) {
                        midlet.gameCanvas.bonus = 100;
                    }
                    else if(midlet.gameCanvas.mode == 3) {
                        midlet.gameCanvas.bonus = 50;
                        secondPage = true;
                    }
                }
                break;

            default:
                // Raw key codes for keys whose game action matched none of the cases above.
                switch (keyCode) {
                    // Soft keys, star and pound are ignored
                    case -6: case KEY_STAR: case 21: case -21:
                    case -7: case KEY_POUND: case 22: case -22:
                        break;
                    case KEY_NUM2: 
                        if (inMenu){
                            // Same wrap rule as UP.
                            midlet.gameCanvas.mode--;
                            if (midlet.gameCanvas.mode < 2) {
                                midlet.gameCanvas.mode = ScoreTable.mode;
                            }
                        }
                        break;
                    // 4 and 6 are consumed but do nothing, like LEFT and RIGHT.
                    case KEY_NUM4: 
                        break;
                    case KEY_NUM6: 
                        break; 
                    case KEY_NUM8:    
                        if (inMenu){
                            // Same wrap rule as DOWN.
                            midlet.gameCanvas.mode++;
                            if (midlet.gameCanvas.mode > ScoreTable.mode) {
                                midlet.gameCanvas.mode = 2;
                            }
                        }
                        break;
                        
                    // Same as FIRE: starts loading from the menu, or leaves the finished story
                    // page for gameCanvas.
                    case KEY_NUM5:
                        if (!inMenu) {
                            // Only allow skipping story when not loading
                            if (storyDone) {
                                storyDone = false;
                                secondPage = false;
                                midlet.display.setCurrent(midlet.gameCanvas);
                            }
                        } else if (inMenu) {
                            // Start selected level
                            inMenu = false;
                            loading = true;
                            midlet.titleCanvas.loadProgress = 0;
                            if(midlet.gameCanvas.mode == 2) {
                                midlet.gameCanvas.bonus = 100;
                            }
                            else if(midlet.gameCanvas.mode == 3) {
                                midlet.gameCanvas.bonus = 50;
                                secondPage = true;
                            }
                        }
                        break;
                }
                break;
        }
    }
}

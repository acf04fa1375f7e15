/*
 * Runs the game on a 128 × 128 MIDP canvas, where each paint call first advances one frame of play
 * and then draws it, so update and drawing share every field and run in a fixed order. Key
 * handlers only set state codes and flags (playState, facing, ramp latches, mode and the
 * end-of-level choices), and the next paint acts on them; keyReleased mostly asks a walk to stop
 * at the end of its step cycle. Mode 2 is one long scrolling scene with three floors joined by
 * ramps and walled by signs, while mode 3 is three stages of platforms with ledges, gaps and
 * ladders, linked by a fade. A level ends at an exit box or when bonus runs out. The fire key then
 * scores it and either loads the other mode through the title canvas or shows the total and hands
 * over to the menu or the high-score form. Actors are Target objects that paint updates and draws
 * each frame, and overlaps is the hit test used throughout.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene objects are kept in world coordinates and drawn at scrollX + x. scrollX starts at 0 and
 * grows more negative as the view moves right, and the walk code pulls it back to 0 once it
 * reaches or passes 0. playerX is a screen position, so the player's place in the world is playerX
 * − scrollX. Only x scrolls; screen y and world y are the same.
 */
public final class GameCanvas extends Canvas {

    /**
     * Sets up the start of a mode-2 level: player at screen (20, 121) facing right, bonus 100, no
     * kills, view at scrollX 0. The first standing frame in mode 2 pulls playerY 121 down to the
     * floor at 116. The fade box starts as an empty rectangle at the screen centre (64, 64).
     */
    GameCanvas(SecretAgent_M1 m) {
        TextDraw.init();
        bigText = new BigText();
        new Random();

        midlet = m;
        screenWidth = 128;
        screenHeight = 128;
        mode = 2;
        bonus = 100;
        kills = 0;
        playerX = 20;
        playerY = 121;
        dead = false;
        facing = 2;
        exitX = 180;
        exitY = 194;
        fireStep = 0;
        playerBulletActive = false;
        playerBulletX = playerX + 16;
        playerBulletY = playerY + 5;
        scrollX = 0;
        // Ground tiles and the backdrop's colour blocks are drawn at this y, 5 px above the top
        // edge, and the hill, brick and scenery heights are measured from it.
        scrollY = -5;
        inputLocked = false;
        // Every slot must hold a Target before the first paint, which reads deadFrames over
        // indices 0–10 (mode 2) or 0–17 (mode 3) with no null check. Each actor gets its own index
        // and a reference back to this canvas.
        for (int j = 0; j < actors.length; j++) {
            actors[j] = new Target(j, 0, 0, 0, 0, 0, false, this);
        }

        // Centre of the fade box; drawTransition grows it from here and puts it back here when a
        // stage change ends.
        fadeX = screenWidth / 2;
        fadeY = screenHeight / 2;
        fadeW = 0;
        fadeH = 0;
        fadePhase = 1;
        transitioning = false;
    }

    /**
     * Owning MIDlet, used for its display, menu canvas, title canvas and score form whenever play
     * leaves this canvas.
     */
    private SecretAgent_M1 midlet;
    /**
     * Actor slots by index: mode 2 updates 0–10, and mode 3 updates 0–5, 6–11 or 12–17 for stages
     * 1, 2 and 3.
     */
    Target actors[] = new Target[18];
    public static BigText bigText;
    private int screenWidth, screenHeight;
    /**
     * While set, paint skips every update and draws only the pause banner. The pause keys toggle
     * it, except once a level has completed.
     */
    private boolean paused = false;
    /**
     * Total carried across levels. It rises only when the fire key is pressed after a level or
     * mission ends, and returnToMenu compares it with the score table.
     */
    int score = 0;
    int stepCount = 0;
    int menuMode = 0;
    /**
     * Frame counter behind every timed step: walk and fire steps on % 2, ladder frames on % 3,
     * timeSpent on % 5, the dying blink on % 4 < 2, and blinking icons and prompts on % 6 < 3.
     */
    int frameTick;
    /**
     * Player action: 0 standing or falling, 1 walking left, 2 walking right, 3 ramp ascent (mode
     * 2) or jump (mode 3), 4 ramp descent (mode 2) or holding pose 16, 5 fire sequence, 6 ledge
     * climb.
     */
    int playState;
    /**
     * Set by a direction key pressed toward the facing side during a mode-3 jump. Only a 12-step
     * jump then carries the player sideways. Cleared on landing and on respawn.
     */
    boolean actionQueued;
    /**
     * Step count of a mode-3 jump: rises to bounceHeight, then falls back to 0.
     */
    int stateTimer;
    /**
     * True in the falling half of a mode-3 jump.
     */
    boolean returning;
    /**
     * Scroll step for this frame. The scene drawer applies it once as scrollX -= scrollSpeed, so a
     * positive value moves the view right (scenery shifts left on screen) and a negative value
     * moves it left.
     */
    int scrollSpeed;
    /**
     * Screen x of the player's bottom centre; walking keeps it between 20 and 108.
     */
    int playerX;
    /**
     * Screen y of the player's feet. The floors are 116, 74 and 32 in mode 2 and 124, 79 and 34 in
     * mode 3. Most hit tests use a 10 × 15 box from playerY − 20 to playerY − 5.
     */
    int playerY;
    /**
     * Index into rightFrames or leftFrames: 0–5 walk cycle, 6 standing, 7 and 13–16 jump, fall and
     * ledge poses, 18–20 fire poses.
     */
    int frameIndex;
    boolean dead;
    /**
     * While set, paint blinks the player and counts deathTimer. The bonus-out rule sets it
     * together with missionState 2.
     */
    boolean dying;
    /**
     * Frames spent dying; at 16 the player respawns or is hidden.
     */
    int deathTimer;
    /**
     * 1 left, 2 right. 0 is set at the mode-2 exit and during a ladder climb, and draws the
     * walk-out or climb pose instead. 3 is set after a failed mission; no drawing branch handles
     * it, so the player disappears.
     */
    int facing;
    /**
     * Asks a walk to stop. It is set on walk-key release and takes effect when the walk cycle
     * wraps, or at once near a latch or marker. paint also sets it every frame once the level is
     * over.
     */
    boolean pendingTurn;
    boolean leftHeld;
    boolean rightHeld;
    boolean playerHit;
    /**
     * Floor number, 1 at the bottom to 3 at the top. Ramp moves in mode 2 use it to pick the floor
     * they stop at; mode 3 recomputes it from playerY.
     */
    int lane;
    /**
     * Counts down; the stage-3 coin spots drain it, and at 0 the mission fails. It is drawn next
     * to healthImage and is worth 20 points per unit at level end.
     */
    int bonus;
    int exitX;
    int exitY;
    boolean flagA;
    /**
     * Step of the fire sequence, 0 when none is running; both fire keys require 0.
     */
    int fireStep;
    boolean playerBulletActive;
    int playerBulletX;
    int playerBulletY;
    boolean flagF;
    /**
     * Walk and pose frames for facing right, indexed by frameIndex; leftFrames holds the same
     * poses for facing left.
     */
    Image[] rightFrames = new Image[21];
    Image[] oppImages = new Image[8];
    Image[] fireImages = new Image[2];
    Image[] leftFrames = new Image[21];
    Image[] oppFlipImages = new Image[8];
    Image[] fireFlipImages = new Image[2];
    /**
     * Blinking HUD icons: up and down mark ramp latches (mode 2) and ledge markers, left and right
     * mark gap markers. arrowRightImage also forms the clipped exit arrow in mode 2.
     */
    Image arrowUpImage;
    Image arrowDownImage;
    Image arrowLeftImage;
    Image arrowRightImage;

    /**
     * Counts ledge-climb frames; the climb advances one pose every second count.
     */
    int ladderTick;

    /**
     * Horizontal view offset: 0 at the left end, down to −1152 in mode 2 and −640 in mode 3. A
     * mode-3 stage change sets it to 0 or −640.
     */
    int scrollX;
    int scrollY;
    /**
     * Mode-2 ramp latches. They are recomputed each frame from sceneBlocks while inputLocked is
     * false and frozen while it is true. Up and left latches enable the up key, right and down
     * latches the down key.
     */
    boolean leftLatched;
    boolean rightLatched;
    boolean upLatched;
    boolean downLatched;
    /**
     * Set when a ramp move starts. Walk keys are ignored and the latches are kept until the move
     * reaches a floor.
     */
    boolean inputLocked;
    /**
     * Sign-wall contact in mode 2. blockedRight is set while facing left and blocks the left key;
     * blockedLeft is set while facing right and blocks the right key.
     */
    boolean blockedLeft;
    boolean blockedRight;
    /**
     * Rows 0, 2 and 4 are drawn with shortImage and rows 1 and 3 with tallImage. Each row also
     * gives two 3 × 3 ramp points for the latch test in paint.
     */
    private int sceneBlocks[][] = {
        //x y
        {145, 19},
        {275, 62},
        {525, 19},
        {749, 57},
        {1079, 57}
    };

    /**
     * Rows match enemySpawns rows 1, 4, 5, 6 and 9. drawSkyBackdrop draws a door at each once that
     * actor's deadFrames reaches 5.
     */
    private int alertSpots[][] = {
        //x y
        {400, 116},
        {1210, 116},
        {60, 74},
        {340, 74},
        {345, 32}
    };

    /**
     * Rows 0–3 block walking and stop the player's bullet. Row 4 is only drawn, as a 2 × 2 group
     * offset by 45 and 24.
     */
    int signPositions[][] = {
        //x y
        {719, 5},
        {435, 47},
        {766, 47},
        {718, 89},
        {938, 60},
    };

    /**
     * Eleven rows, the same count as the actors (0–10) that paint updates in mode 2.
     */
    int[][] enemySpawns = {
        //x y
        {230, 116},
        {400, 116},
        {610, 116},
        {1035, 116},
        {1210, 116},
        {60, 74},
        {340, 74},
        {680, 74},
        {100, 32},
        {345, 32},
        {660, 32},};
    /**
     * Mode-2 scenery: index 1 in rows at y 10 and 45, index 2 at y 93, index 3 along the bottom of
     * each screen, and index 4 at heights 22 and 64 below scrollY.
     */
    Image scenery[] = new Image[5];
    Image brickImages[] = new Image[2];
    Image hillImage;
    Image doorImages[] = new Image[4];
    Image tallImage;
    Image shortImage;
    Image signImage;
    Image[] oppFrontImages = new Image[2];

    /**
     * Ledge markers in mode 3. One is set when a ledge point for the facing side lies inside the
     * player's box, and the up key then starts a ledge climb instead of a jump.
     */
    boolean spikeHitRight;
    boolean spikeHitLeft;
    /**
     * Gap markers in stage 3, from the rope points; the up key then makes the 12-step jump.
     */
    boolean pitHitRight;
    boolean pitHitLeft;
    /**
     * True when the player's box overlaps a raised platform band. It is false on the bottom floor
     * at 124, which is why lane 1 and the fall rules test !onGround.
     */
    boolean onGround;
    /**
     * Current mode-3 stage, 1 to 3; it picks the drawer, the hit tables and the actor range.
     */
    int stage = 1;
    /**
     * Ladder contact flags, set every frame by the stage drawers. moveLeftReady near ladderX[0]
     * leads to the next stage, and moveRightReady near ladderX[1] leads to the previous one.
     */
    boolean moveLeftReady;
    boolean moveRightReady;

    /**
     * Mode-3 wall contacts from the edge markers. Each one blocks the direction key on its side
     * and also blocks firing.
     */
    boolean wallLeft;
    boolean wallRight;
    /**
     * Stage-2 pit-edge contacts; like the walls, they block walking that way and firing.
     */
    boolean pitLeft;
    boolean pitRight;

    /**
     * Ladder animation frame 0–3, shared by every ladder drawn and by the climb.
     */
    int climbFrame;
    /**
     * climbing covers the whole ladder climb, the fade included. climbUp marks its second half,
     * where the frame counts back down.
     */
    boolean climbing;
    boolean climbUp;
    /**
     * Black fade box. fadePhase 1 grows it and changes the stage, phase 2 shrinks it, and
     * transitioning keeps drawTransition running.
     */
    int fadeX;
    int fadeY;
    int fadeW;
    int fadeH;
    int fadePhase;
    boolean transitioning;
    /**
     * Index into chestFrames for the climb pose: 1 when a climb starts, 0 once its frames count
     * down.
     */
    int chestFrame;
    /**
     * Jump height in 4-px steps: 5 for a plain jump, 12 for a gap jump.
     */
    int bounceHeight;
    /**
     * 16-frame cycle that picks the coin frame.
     */
    int flickerTick;
    int flickerFrame;
    /**
     * Frames since coin contact began, 0–19.
     */
    int bonusTick;
    /**
     * Latches coin contact in stage 3 for 20 frames.
     */
    boolean spikeHit;
    /**
     * 18 rows in three groups of six, matching the actor ranges mode 3 updates for stages 1, 2 and
     * 3.
     */
    int spawnPoints[][] = {
        //x y
        {215, 124}, //0 - stage 1
        {470, 124}, //1 - stage 1
        {635, 124}, //2 - stage 1
        {735, 79},  //3 - stage 1
        {235, 34},  //4 - stage 1
        {500, 34},  //5 - stage 1
        {240, 124}, //6 - stage 2
        {470, 124}, //7 - stage 2 
        {740, 124}, //8 - stage 2 
        {235, 79},  //9 - stage 2 
        {520, 79},  //10 - stage 2 
        {650, 34},  //11 - stage 2 
        {220, 124}, //12 - stage 3
        {520, 124}, //13 - stage 3 
        {175, 79},  //14 - stage 3 
        {500, 79},  //15 - stage 3 
        {445, 34},  //16 - stage 3 
        {735, 34}   //17 - stage 3
    };

    //stage 1
    private int stageOneHazardX[] = {0, 43, 321, 369, 592, 640, 182, 441, 474};
    /**
     * Raised platforms in stage 1, with x and y paired by index. The onGround test uses a band 135
     * wide and 8 tall, starting 2 px left of and 3 px below each point. For row 1 at (43, 68) that
     * is world x 41–176 and y 71–79, which holds the bottom corners (y 74) of a player standing at
     * 79.
     */
    private int stageOneHazardY[] = {68, 68, 68, 68, 68, 68, 23, 23, 23};
    //stage 2
    private int stageTwoHazardX[] = {182, 441, 474, 0, 43, 321, 592, 640};
    /**
     * Stage-2 platforms, tested with the same band shape as stage 1.
     */
    private int stageTwoHazardY[] = {68, 68, 68, 23, 23, 23, 23, 23};
    //stage 3
    private int stageThreeHazardX[] = {124, 186, 319, 463, 483, 616, 0, 62, 392, 440, 485, 644, 706};
    /**
     * Stage-3 platforms; their bands are 71 px wide instead of 135.
     */
    private int stageThreeHazardY[] = {68, 68, 68, 68, 68, 68, 23, 23, 23, 23, 23, 23, 23};

    /**
     * Right-facing ledge points for stage 1, paired by index. A 3 × 3 point at (x, y − 8) inside
     * the box from playerY − 15 to playerY sets spikeHitRight. Row 0 at (310, 124) puts the point
     * at y 116, inside the box of a player standing at 124.
     */
    private int stageOneSpikeX[] = {310, 581, 171, 430};
    private int stageOneSpikeY[] = {124, 124, 79, 79};

    /**
     * Left-facing ledge points for stage 1. The last row's y of −500 places its point far above
     * the screen, so that row never matches.
     */
    private int stageOneSpikeLeftX[] = {182, 321, 613, 0};
    private int stageOneSpikeLeftY[] = {124, 79, 79, -500};

    /**
     * Stage-2 ledge points for facing right; the next pair holds those for facing left, and both
     * are tested as in stage 1.
     */
    private int stageTwoSpikeX[] = {171, 310, 581};
    private int stageTwoSpikeY[] = {124, 79, 79};

    private int stageTwoSpikeLeftX[] = {321, 615, 181};
    private int stageTwoSpikeLeftY[] = {124, 124, 79};

    /**
     * Stage-3 ledge points. As in stage 1, the left-facing table ends with a −500 row that never
     * matches.
     */
    private int stageThreeSpikeX[] = {113, 452, 381, 633};
    private int stageThreeSpikeY[] = {124, 124, 79, 79};

    private int stageThreeSpikeLeftX[] = {392, 690, 130, 0};
    private int stageThreeSpikeLeftY[] = {124, 124, 79, -500};

    /**
     * Two ladders, drawn bottom-centred at y 114. ladderX[0] (704) appears in stages 1 and 2 and
     * leads on to the next stage; ladderX[1] (64) appears in stages 2 and 3 and leads back.
     */
    private int ladderX[] = {704, 64};
    private int ladderY[] = {114, 114};

    /**
     * Right-facing gap points for stage 3. Each is tested as a 7 × 3 point at (x, y − 8) against
     * the same lower player box as the ledge points, and a hit sets pitHitRight.
     */
    private int ropeX[] = {248, 545};
    private int ropeY[] = {79, 79};

    /**
     * Left-facing gap points, tested the same way; a hit sets pitHitLeft.
     */
    private int ropeLeftX[] = {319, 618};
    private int ropeLeftY[] = {79, 79};

    /**
     * Edge markers for each stage. They are drawn with bushTile in stages one and two and with
     * spikeImage in stage three, and paint tests them as 28-px walls and as bullet stoppers.
     */
    int stageOneEnemyX[] = {-10, 245, 500, 5, 465, 740};
    int stageOneEnemyY[] = {95, 95, 95, 50, 50, 50};

    int stageTwoEnemyX[] = {0, 269, 500, 5, 740};
    int stageTwoEnemyY[] = {95, 95, 95, 5, 5};

    int stageThreeEnemyX[] = {0, 228, 525, 12, 520};
    int stageThreeEnemyY[] = {95, 95, 95, 5, 5};

    /**
     * Decorations along the top of each stage; they are drawn and never tested.
     */
    private int stageOneBushX[] = {245, 465, 545};
    private int stageOneBushY[] = {2, 2, 2};

    private int stageTwoBushX[] = {75, 365, 625, 695};
    private int stageTwoBushY[] = {2, 2, 2, 2};

    private int stageThreeBushX[] = {65, 421, 485, 680};
    private int stageThreeBushY[] = {2, 2, 2, 2};

    /**
     * Stage-1 decorations at both ends, drawn with flowerImage.
     */
    private int stageOneFlowerX[] = {0, 756};
    private int stageOneFlowerY[] = {80, 80};

    /**
     * Stage-2 decorations drawn with flowerImage. Row 3 at (449, 40) also anchors the stage-2 pit
     * edge.
     */
    private int tallGrassX[] = {0, 0, 440, 449, 756, 756};
    private int tallGrassY[] = {35, 80, 40, 40, 35, 80};

    /**
     * Stage-3 decorations at both ends, drawn with shrubImage.
     */
    private int shrubX[] = {0, 0, 0, 756, 756, 756};
    private int shrubY[] = {0, 30, 80, 0, 30, 80};
    /**
     * Stage-3 coin spots. Each is drawn as two coin frames 15 px apart and tested as a 50 × 20
     * box.
     */
    private int coinX[] = {260, 557};
    private int coinY[] = {108, 108};
    Image groundTile;
    Image groundTileLow;
    Image grassTile;
    Image groundStrip;
    Image leftEdge;
    Image leftEdgeLow;
    Image rightEdge;
    Image rightEdgeLow;
    Image bushTile;
    Image spikeImage;
    Image flowerImage;
    Image shrubImage;
    Image[] ladderFrames = new Image[4];
    Image chestFrames[] = new Image[2];
    Image coinFrames[] = new Image[3];
    Image bushImage;
    Image bushImageAlt;
    Image healthImage;
    Image exitSign;
    /**
     * Adds scrollSpeed on every playing frame; see the scoring in keyPressed.
     */
    int timeMs;
    int timeSpent;
    /**
     * Set by reaching an exit or by the mission failing. While it is set, paint holds the player
     * still, the timers stop and the fire key moves on to the next step.
     */
    boolean levelComplete;
    /**
     * 0 playing, 1 mission accomplished (stage-3 exit), 2 mission failed (bonus out).
     */
    int missionState;
    /**
     * 2 or 3. Fire after a completed level swaps it and copies it to ScoreTable.mode.
     */
    int mode;
    /**
     * Exit box: world x, drawn at scrollX + exitOffset, and screen y.
     */
    int exitOffset;
    int exitPosY;
    boolean spareFlag;
    /**
     * Worth 100 points each at level end.
     */
    int kills;
    /**
     * At 1, drawDeathAnim walks the player to the right; it is set on reaching the mode-2 exit.
     */
    int deathState = 0;
    /**
     * Frames since the last key press; a press resets it to 1. At 0, a frame that does not
     * increment it (level over) would meet % 750 == 0 and open the menu.
     */
    private int idleTicks = 1;
    /**
     * Slide state shared by the "Level End", "Mission Accomplished" and "Mission Failed" banners.
     * splashTimer is the text x, splashFlag marks that this pass has already stopped at the
     * centre, splashRising holds the text there, and splashBlink counts that hold.
     */
    private boolean splashFlag = false;
    private int splashTimer;
    private int splashBlink;
    private boolean splashRising;
    /**
     * Walk-out pose and pass count for drawDeathAnim.
     */
    private int deathFrame;
    private int deathLoop;
    /**
     * Set by the first fire press after a mission ends, to show the total; the next press clears
     * it and calls returnToMenu.
     */
    private boolean showTotalScore;

    /**
     * Called by MIDP when the canvas is shown; it only logs a line.
     */
    public final void showNotify() {
        try {
            System.out.println("images loaded");
        } catch (Exception exception) {
            System.out.println("Exception caught " + exception);
        }
    }

    public final void hideNotify() {
    }

    /**
     * Runs one whole frame. It updates the player by playState, draws the scene (the drawer also
     * applies the scroll and tests scene contacts), moves the bullet and draws the player. It then
     * runs the per-mode contact tests, draws the HUD and end-of-level overlays, and checks the
     * idle timer. Contact flags are computed after the player has moved, so each frame's movement
     * reacts to the flags from the frame before.
     */
    public final void paint(Graphics g) {
        // The clip covers 170 rows so the band below the 128-row play area can be drawn at the end
        // of the frame.
        g.setClip(0, 0, screenWidth, 170);
        if (!paused) {
            //***Step01***Here, we update the game state
           
            frameTick++;
            // While playing, timeMs follows the scroll. Once the level is over or the mission has
            // ended, the player is forced to stand every frame, which also ends any walk or ramp
            // move.
            if (!levelComplete && missionState == 0) {
                timeMs += scrollSpeed;
            } else if (levelComplete || missionState != 0) {
                pendingTurn =true;
                playState = 0;
                frameIndex = 6;
                scrollSpeed = 0;
            }
            // timeSpent counts every fifth play frame and skips frames spent on a ladder; with
            // frameTick 10 it rises, with 11 to 14 it does not.
            if ((frameTick % 5 == 0) && !levelComplete && missionState == 0 && !climbing) {
                if (mode == 2 || mode == 3) {
                    timeSpent++;
                }
            }
            // Mode 3 reads the lane off the floor heights: 34 on a platform is lane 3, 79 on a
            // platform is lane 2, and 124 with no platform is lane 1. Any other height, as during
            // a jump, keeps the previous lane.
            if (mode == 3) {
                if (onGround && (playerY == 34)) {
                    lane = 3;
                } else if (onGround && (playerY == 79)) {
                    lane = 2;
                } else if (!onGround && (playerY == 124)) {
                    lane = 1;
                }
            }

            if (playState == 0) {//standing / falling
                if (mode == 2) {
                    // Mode 2 has no falling. Standing keeps the current height, except that
                    // anything at or below 116 is set to 116, so a ramp move stopped by a key
                    // release leaves the player part-way along it.
                    if (playerY < 116) {
                        scrollSpeed = 0;
                        frameIndex = 6;
                    } else if (playerY >= 116) {
                        scrollSpeed = 0;
                        frameIndex = 6;
                        playerY = 116;
                    }
                } else if (mode == 3 && !climbing) {
                    // Mode-3 gravity, skipped during a ladder climb. With no platform band under
                    // the player's box they drop 8 px per frame in pose 15. On a band they snap to
                    // its floor line: 79 if at or below it, 34 otherwise. For example, y 82 on the
                    // lower band becomes 79.
                    if (playerY < 124) {
                        if (!onGround) {
                            scrollSpeed = 0;
                            playerY += 8;
                            frameIndex = 15;
                        } else if (onGround) {
                            scrollSpeed = 0;
                            frameIndex = 6;
                            if (playerY >= 79) {
                                playerY = 79;
                            } else if (playerY >= 34) {
                                playerY = 34;
                            }
                        }
                    } else if (playerY >= 124) {
                        scrollSpeed = 0;
                        frameIndex = 6;
                        playerY = 124;
                    }
                }
            } else if (playState == 1) {//leftly anim
                // Left walk. While the view can still scroll (scrollX < 0), the scenery shifts 8
                // px right and the player 4 px right on screen, a net 4 px left in the world,
                // until playerX reaches 108. After that the view alone moves 4 px. At scrollX 0
                // the view stops and the player walks on screen down to x 20.
                if (mode == 2) {
                    facing = 1;
                    if (scrollX < 0) {// left boundary
                        if (playerX < screenWidth - 20) {
                            scrollSpeed = -8;
                            playerX += 4;
                            if (playerX >= screenWidth - 20) {
                                playerX = screenWidth - 20;
                            }
                        } else if (playerX >= screenWidth - 20) {
                            scrollSpeed = -4;
                        }
                    } else if (scrollX >= 0) { //stop scrollSpeed
                        scrollX = 0;
                        scrollSpeed = 0;
                        if (playerX >= 20) {
                            playerX -= 4;
                            if (playerX <= 20) {
                                playerX = 20;
                            }
                        }
                    }
                    // Walk poses 0–5 advance every second frame. A pending stop takes effect when
                    // the cycle wraps, or at once while any ramp latch is set, returning to pose 6
                    // with no scroll.
                    if (frameTick % 2 == 0) {
                        frameIndex++;
                        if (frameIndex > 5) {
                            frameIndex = 0;
                            if (pendingTurn) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                        } else if (pendingTurn && (upLatched || leftLatched || downLatched || rightLatched)) {
                            playState = 0;
                            pendingTurn = false;
                            frameIndex = 6;
                            scrollSpeed = 0;
                        }
                    }
                } else if (mode == 3) {
                    facing = 1;
                    if (scrollX < 0) {// left boundary
                        if (playerX < screenWidth - 20) {
                            scrollSpeed = -8;
                            playerX += 4;
                            if (playerX >= screenWidth - 20) {
                                playerX = screenWidth - 20;
                            }
                        } else if (playerX >= screenWidth - 20) {
                            scrollSpeed = -4;
                        }
                    } else if (scrollX >= 0) { //stop scrollSpeed
                        scrollX = 0;
                        scrollSpeed = 0;
                        if (playerX >= 20) {
                            playerX -= 4;
                            if (playerX <= 20) {
                                playerX = 20;
                            }
                        }
                    }
                    if (frameTick % 2 == 0) {
                        frameIndex++;
                        if (frameIndex > 5) {
                            frameIndex = 0;
                            if (pendingTurn) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                        } else {
                            // In mode 3 a pending stop takes effect early at a ledge or gap marker
                            // instead of at a ramp latch.
                            if (pendingTurn && (spikeHitRight || spikeHitLeft || pitHitRight || pitHitLeft)) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                            //failsafe against pits and floating
                            if (playerY < 124 && !onGround) {
                                playState = 0;
                            }
                        }
                    }
                }


            } else if (playState == 2) {//rightly anim
                // The right walk mirrors the left walk. In mode 2 the view stops at scrollX −1152,
                // nine screens along, after which the player walks on screen up to x 108.
                facing = 2;
                if (mode == 2) {
                    if (scrollX > -1152) { // right boundary
                        if (playerX > 20) {
                            scrollSpeed = 8;
                            playerX -= 4;
                            if (playerX <= 20) {
                                playerX = 20;
                            }
                        } else if (playerX <= 20) {
                            scrollSpeed = 4;
                        }
                    } else if (scrollX <= -1152) { //stop scrollSpeed
                        scrollX = -1152;
                        scrollSpeed = 0;
                        if (playerX <= screenWidth - 20) {
                            playerX += 4;
                            if (playerX >= screenWidth - 20) {
                                playerX = screenWidth - 20;
                            }
                        }
                    }
                    if (frameTick % 2 == 0) {
                        frameIndex++;
                        if (frameIndex > 5) {
                            frameIndex = 0;
                            if (pendingTurn) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                        } else if (pendingTurn && (upLatched || leftLatched || downLatched || rightLatched)) {
                            playState = 0;
                            pendingTurn = false;
                            frameIndex = 6;
                            scrollSpeed = 0;
                        }
                    }
                } else if (mode == 3) {
                    int right_limit = 0;
                    // Mode-3 stages end at scrollX −640, five screens along, so the six 128-px
                    // ground screens (768 px) fill the view at either end.
                    if (scrollX > -640) { // right boundary
                        if (playerX > 20) {
                            scrollSpeed = 8;
                            playerX -= 4;
                            if (playerX <= 20) {
                                playerX = 20;
                            }
                        } else if (playerX <= 20) {
                            scrollSpeed = 4;
                        }
                    } else if (scrollX <= -640) { //stop scrollSpeed
                        scrollX = -640;
                        scrollSpeed = 0;
                        if (playerX <= screenWidth - 20) {
                            playerX += 4;
                            if (playerX >= screenWidth - 20) {
                                playerX = screenWidth - 20;
                            }
                        }
                    }
                    if (frameTick % 2 == 0) {
                        frameIndex++;
                        if (frameIndex > 5) {
                            frameIndex = 0;
                            if (pendingTurn) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                        } else {
                            if (pendingTurn && (spikeHitRight || spikeHitLeft || pitHitRight || pitHitLeft)) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                            }
                            //failsafe against pits and floating
                            if (playerY < 124 && !onGround) {
                                playState = 0;
                            }
                        }
                    }
                }

                if (exitX - playerX < 40) {
                }
            } else if (playState == 3) {//up
                // Ramp ascent in mode 2, which moves only while the matching latch holds:
                // leftLatched when facing left, upLatched when facing right. Each frame the player
                // rises 3 px and the view scrolls 4 px toward the facing side. lane picks the
                // stop: lane 2 stops at 32 and becomes 3, lane 1 at 74 and becomes 2, then the
                // walk in the same direction resumes and inputLocked is released. From 116 to 74
                // takes 14 frames and 56 px of scroll.
                if (mode == 2) {
                    if (facing == 1) {
                        if (leftLatched) {
                            scrollSpeed = -4;
                            playerY -= 3;
                            if ((playerY <= 32) && (lane == 2)) {
                                playerY = 32;
                                lane = 3;
                                playState = 1;
                                inputLocked = false;
                                leftLatched = false;
                            } else if ((playerY <= 74) && (lane == 1)) {
                                playerY = 74;
                                lane = 2;
                                playState = 1;
                                inputLocked = false;
                                leftLatched = false;
                            }
                        }
                    } else if (facing == 2) {
                        if (upLatched) {
                            scrollSpeed = 4;
                            playerY -= 3;
                            if ((playerY <= 32) && (lane == 2)) {
                                playerY = 32;
                                lane = 3;
                                playState = 2;
                                inputLocked = false;
                                leftLatched = false;
                            } else if ((playerY <= 74) && (lane == 1)) {
                                playerY = 74;
                                lane = 2;
                                playState = 2;
                                inputLocked = false;
                                upLatched = false;
                            }
                        }
                    }
                    // Walk poses keep cycling during the ramp move, one step every second frame.
                    if (frameTick % 2 == 0) {
                        frameIndex++;
                        if (frameIndex > 5) {
                            frameIndex = 0;
                        }
                    }
                } else if (mode == 3) {
                    // bounceHeight is chosen when the jump starts (stateTimer 0): 5 with no
                    // marker, 12 at a gap marker with no ledge marker. In any other case it keeps
                    // its previous value.
                    if (stateTimer == 0) {
                        if (!spikeHitRight && !spikeHitLeft && !pitHitRight && !pitHitLeft) {
                            bounceHeight = 5;
                        }
                        if (!spikeHitRight && !spikeHitLeft && (pitHitRight || pitHitLeft)) {
                            bounceHeight = 12;
                        }
                    }
                    // Rising half: stateTimer and height grow together at 4 px per frame, so 5
                    // steps lift 20 px and 12 steps lift 48 px. Poses are 16 at step 1, 15 up to
                    // step 5 and 7 above that.
                    if (!returning) {
                        stateTimer++;
                        if (stateTimer > 0) {
                            playerY -= 4;
                        }
                        if (stateTimer <= 1) {
                            frameIndex = 16;
                        } else if (stateTimer <= 5) {
                            frameIndex = 15;
                        } else {
                            frameIndex = 7;
                        }
                        // Sideways carry happens only for a gap jump with a queued key: 4 px of
                        // scroll per frame in both halves, up to 24 frames or 96 px.
                        if (actionQueued && (bounceHeight == 12)) {
                            if (facing == 1) {
                                scrollSpeed = -4;
                            } else if (facing == 2) {
                                scrollSpeed = 4;
                            }
                        }
                        if (stateTimer >= bounceHeight) {
                            returning = true;
                        }
                    } else if (returning) {
                        // Falling half: y drops 4 px for each step back down, step 0 included, so
                        // a 5-step jump lands after 5 drops exactly where it began. Landing ends
                        // the jump, stops the scroll and clears the queued key.
                        stateTimer--;
                        if (stateTimer >= 0) {
                            playerY += 4;
                        }
                        if (stateTimer <= 1) {
                            frameIndex = 16;
                        } else if (stateTimer <= 5) {
                            frameIndex = 15;
                        } else {
                            frameIndex = 7;
                        }
                        if (actionQueued && (bounceHeight == 12)) {
                            if (facing == 1) {
                                scrollSpeed = -4;
                            } else if (facing == 2) {
                                scrollSpeed = 4;
                            }
                        }
                        if (stateTimer <= 0) {
                            returning = false;
                            playState = 0;
                            scrollSpeed = 0;
                            stateTimer = 0;
                            actionQueued = false;
                        }
                    }
                }
            } else if (playState == 4) {//down
                // Ramp descent in mode 2, mirroring the ascent: it moves only while rightLatched
                // (facing left) or downLatched (facing right) holds. The player drops 3 px per
                // frame; lane 2 stops at 116 and becomes 1, lane 3 at 74 and becomes 2. Walk poses
                // advance only while the latch holds. Mode 3 has no descent: playState 4 there
                // only holds pose 16 until the key is released.
                if (mode == 2) {
                    if (facing == 1) {
                        if (rightLatched) {
                            scrollSpeed = -4;
                            playerY += 3;
                            if ((playerY >= 116) && (lane == 2)) {
                                playerY = 116;
                                lane = 1;
                                playState = 1;
                                inputLocked = false;
                                rightLatched = false;
                            } else if ((playerY >= 74) && (lane == 3)) {
                                playerY = 74;
                                lane = 2;
                                playState = 1;
                                inputLocked = false;
                                rightLatched = false;
                            }

                            if (frameTick % 2 == 0) {
                                frameIndex++;
                                if (frameIndex > 5) {
                                    frameIndex = 0;
                                }
                            }
                        }
                    } else if (facing == 2) {
                        if (downLatched) {
                            scrollSpeed = 4;
                            playerY += 3;
                            if ((playerY >= 116) && (lane == 2)) {
                                playerY = 116;
                                lane = 1;
                                playState = 2;
                                inputLocked = false;
                                downLatched = false;
                            } else if ((playerY >= 74) && (lane == 3)) {
                                playerY = 74;
                                lane = 2;
                                playState = 2;
                                inputLocked = false;
                                downLatched = false;
                            }

                            if (frameTick % 2 == 0) {
                                frameIndex++;
                                if (frameIndex > 5) {
                                    frameIndex = 0;
                                }
                            }

                        }
                    }
                }
            } else if (playState == 5) {
                // Fire sequence, one step every second frame: poses 18, 19, 20, 19, then back to
                // standing. At pose 20 the bullet is launched 22 px above the player's feet. The
                // fire key needs fireStep 0, so a new sequence cannot start during one.
                if (frameTick % 2 == 0) {
                    fireStep++;
                    if (fireStep == 1) {
                        frameIndex = 18;
                    } else if (fireStep == 2) {
                        frameIndex = 19;
                    } else if (fireStep == 3) {
                        frameIndex = 20;
                        playerBulletActive = true;
                        playerBulletX = playerX;
                        playerBulletY = playerY - 22;
                    } else if (fireStep == 4) {
                        frameIndex = 19;
                    } else if (fireStep == 5) {
                        playState = 0;
                        fireStep = 0;
                    }
                }
            } else if (playState == 6) {
                // Ledge climb in mode 3, one pose step every second ladderTick. Pose 13 lifts 22
                // px, pose 14 lifts 22 more and starts a 4-px scroll toward the facing side, pose
                // 15 lowers 4 px per step until a floor is reached, and pose 16 ends the climb and
                // stops the scroll. From 124 that is 102, 80, then 84, which snaps to 79 if
                // onGround is set; without a platform they keep dropping to 124.
                if (mode == 3) {
                    ladderTick++;
                    if (ladderTick % 2 == 0) {
                        if (frameIndex == 13) {
                            playerY -= 22;
                            frameIndex = 14;
                        } else if (frameIndex == 14) {
                            if (facing == 1) {
                                scrollSpeed = -4;
                            } else if (facing == 2) {
                                scrollSpeed = 4;
                            }
                            playerY -= 22;
                            frameIndex = 15;
                        } else if (frameIndex == 15) {
                            playerY += 4;
                            frameIndex = 15;
                            if (!onGround) {
                                if (playerY >= 124) {
                                    playerY = 124;
                                    frameIndex = 16;
                                }
                            } else if (onGround) {
                                if (playerY >= 124) {
                                    playerY = 124;
                                    frameIndex = 16;
                                } else if (playerY >= 79) {
                                    playerY = 79;
                                    frameIndex = 16;
                                } else if (playerY >= 34) {
                                    playerY = 34;
                                    frameIndex = 16;
                                }
                            }
                        } else if (frameIndex == 16) {
                            scrollSpeed = 0;
                            frameIndex = 6;
                            playState = 0;
                        }
                    }
                }
            }

            //***Step02***We place everything we want to draw to the canvas
           if (mode == 2) {
                drawSkyBackdrop(g);
                for (int i = 0; i < 11; i++) {
                    if (actors[i].deadFrames <= 5) {
                        actors[i].updateAndDraw(i, g);
                    }
                }
            } else if (mode == 3) {
                // Each mode-3 stage updates its own group of six actors.
                if (stage == 1) {
                    drawStageOne(g);
                    for (int i = 0; i <= 5; i++) {
                        if (actors[i].deadFrames <= 5) {
                            actors[i].updateAndDraw(i, g);
                        }
                    }
                } else if (stage == 2) {
                    drawStageTwo(g);
                    for (int i = 6; i <= 11; i++) {
                        if (actors[i].deadFrames <= 5) {
                            actors[i].updateAndDraw(i, g);
                        }
                    }
                } else if (stage == 3) {
                    drawStageThree(g);
                    for (int i = 12; i <= 17; i++) {
                        if (actors[i].deadFrames <= 5) {
                            actors[i].updateAndDraw(i, g);
                        }
                    }
                }
            }
            // The bullet moves 10 px per frame in the current facing, which is read every frame, so
            // turning reverses it. It is removed when it leaves the 0–127 range or touches a sign
            // (mode 2) or an edge marker (mode 3). For those tests it is a 10 × 2 box one pixel
            // above playerBulletY.
            if (playerBulletActive) {
                if (facing == 1) {
                    playerBulletX -= 10;
                } else if (facing == 2) {
                    playerBulletX += 10;
                }
                g.drawImage(fireImages[0], playerBulletX, playerBulletY, Graphics.TOP | Graphics.LEFT);
                if (playerBulletX >= 128 || playerBulletX < 00) {
                    playerBulletActive = false;
                }
            }

            // A sign's bullet box is 49 × 29 from its top-left corner. The test also runs when no
            // bullet is active, where clearing the flag changes nothing.
            if (mode == 2) {
                for (int i = 0; i < signPositions.length - 1; i++) {
                    if (overlaps(scrollX + signPositions[i][0], signPositions[i][1], 49, 29,
                            playerBulletX, playerBulletY - 1, 10, 2)) {
                        playerBulletActive = false;
                    }
                }
            } else if (mode == 3) {
                // Edge markers stop the bullet with a 28 × 27 box from each marker's top-left
                // corner.
                if (stage == 1) {
                    for (int i = 0; i < stageOneEnemyX.length; i++) {
                        if (overlaps(scrollX + stageOneEnemyX[i], stageOneEnemyY[i], 28, 27,
                                playerBulletX, playerBulletY - 1, 10, 2)) {
                            playerBulletActive = false;
                        }
                    }
                } else if (stage == 2) {
                    for (int i = 0; i < stageTwoEnemyX.length; i++) {
                        if (overlaps(scrollX + stageTwoEnemyX[i], stageTwoEnemyY[i], 28, 27,
                                playerBulletX, playerBulletY - 1, 10, 2)) {
                            playerBulletActive = false;
                        }
                    }
                } else if (stage == 3) {
                    for (int i = 0; i < stageThreeEnemyX.length; i++) {
                        if (overlaps(scrollX + stageThreeEnemyX[i], stageThreeEnemyY[i], 28, 27,
                                playerBulletX, playerBulletY - 1, 10, 2)) {
                            playerBulletActive = false;
                        }
                    }
                }
            }
            // The player is drawn with its bottom centre at (playerX, playerY). Fire poses 18–20
            // are shifted 7 px toward the facing side. While dying, the sprite shows on 2 of every
            // 4 frames.
            if (facing == 1) {//facing left 
                if (!dying) {
                    if (frameIndex < 18) {
                        g.drawImage(leftFrames[frameIndex], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (frameIndex >= 18) {
                        g.drawImage(leftFrames[frameIndex], playerX - 7, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else if (dying) {
                    deathTimer++;
                    if (frameTick % 4 < 2) {
                        if (frameIndex < 18) {
                            g.drawImage(leftFrames[frameIndex], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (frameIndex >= 18) {
                            g.drawImage(leftFrames[frameIndex], playerX - 7, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        }
                    }
                    // After 16 dying frames, if the mission is still running the player respawns
                    // standing at screen x 20 on the bottom floor, with scrollX unchanged. If the
                    // mission failed, facing becomes 3 and the player is no longer drawn.
                    if (deathTimer > 15) {
                        if (dying && missionState == 0) {
                            playState = 0;
                            scrollSpeed = 0;
                            playerX = 20;
                            if (mode == 2) {
                                playerY = 116;
                            } else if (mode == 3) {
                                playerY = 124;
                            }
                            dead = false;
                            dying = false;
                            returning = false;
                            deathTimer = 0;
                            actionQueued = false;
                        } else if (missionState == 2) {
                            facing = 3;

                        }
                    }
                }
            } else if (facing == 2) {//facing right 
                if (!dying) {
                    if (frameIndex < 18) {
                        g.drawImage(rightFrames[frameIndex], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (frameIndex >= 18) {
                        g.drawImage(rightFrames[frameIndex], playerX + 7, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else if (dying) {
                    deathTimer++;
                    if (frameTick % 4 < 2) {
                        if (frameIndex < 18) {
                            g.drawImage(rightFrames[frameIndex], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (frameIndex >= 18) {
                            g.drawImage(rightFrames[frameIndex], playerX + 7, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        }
                    }
                    if (deathTimer > 15) {
                        if (dying && missionState == 0) {
                            playState = 0;
                            scrollSpeed = 0;
                            playerX = 20;
                            if (mode == 2) {
                                playerY = 116;
                            } else if (mode == 3) {
                                playerY = 124;
                            }
                            dead = false;
                            dying = false;
                            returning = false;
                            deathTimer = 0;
                            actionQueued = false;
                        } else if (missionState == 2) {
                            facing = 3;

                        }
                    }
                }
            } else if (facing == 0) {
                // Facing 0 is set at the mode-2 exit, where drawDeathAnim walks the player out,
                // and during a mode-3 ladder climb, where the climb pose from chestFrames is
                // drawn.
                if (mode == 2) {
                    if (levelComplete) {
                        drawDeathAnim(g);
                    }
                } else if (mode == 3) {
                    g.drawImage(chestFrames[chestFrame], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

            // Block 3's tall image is drawn again after the player, so it covers the player's
            // sprite.
            if (mode == 2) {
                g.drawImage(tallImage, scrollX + sceneBlocks[3][0], sceneBlocks[3][1], Graphics.TOP | Graphics.LEFT);
            }

            // While a climb is above the bottom floor, both ladders are drawn again over the
            // climbing pose at their current frame.
            if (mode == 3 && climbing && !(playerY >= 124)) {
                g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[1], ladderY[1], Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[0], ladderY[0], Graphics.BOTTOM | Graphics.HCENTER);
            }

            // Three clipped copies of arrowRightImage. Each clip starts 6 px into its copy, so the
            // first shows image columns 6–15 at exit + 66 and the next two show columns 6–8 at
            // exit + 63 and exit + 60. The clip returns to 128 × 128 after each copy. The icon
            // shows on 3 of every 6 frames.
            if (mode == 2) {
                if (frameTick % 6 < 3) {
                    g.setClip(scrollX + exitOffset + 60 + 6, exitPosY, 10, 15);
                    g.drawImage(arrowRightImage, scrollX + exitOffset + 60, exitPosY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 128, 128);
                    g.setClip(scrollX + exitOffset + 57 + 6, exitPosY, 3, 15);
                    g.drawImage(arrowRightImage, scrollX + exitOffset + 57, exitPosY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 128, 128);
                    g.setClip(scrollX + exitOffset + 54 + 6, exitPosY, 3, 15);
                    g.drawImage(arrowRightImage, scrollX + exitOffset + 54, exitPosY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 128, 128);
                }

                // The mode-2 exit box is 20 × 20 at the exit's screen position, tested against the
                // player's usual box. On contact the "Level End" banner starts at x 180, the
                // player switches to facing 0, and playerX is put at the exit's screen x for the
                // walk-out.
                if (!levelComplete) {
                    drawDeathAnim(g);
                    levelComplete = overlaps(scrollX + exitOffset, exitPosY, 20, 20,
                            playerX - 5, playerY - 20, 10, 15);
                    if (levelComplete) {
                        splashFlag = false;
                        splashTimer = 180;
                        facing = 0;
                        playState = 0;
                        deathState = 1;
                        playerX = scrollX + exitOffset;
                    }
                }

                // drawForeground runs after the player, so its blocks, floor strip and bricks
                // cover the sprite.
                drawForeground(g);
                // Ramp points are tested only while no ramp move is under way. For short blocks
                // (rows 0, 2, 4), facing left tests a top point at (x + 72, y + 3) for
                // rightLatched and facing right a foot point at (x + 10, y + 47) for upLatched.
                // For tall blocks (rows 1, 3), facing left tests a foot point at (x + 80, y + 48)
                // for leftLatched and facing right a top point at (x + 15, y + 3) for downLatched.
                // The loop stops at the first hit, so with no hit the flags hold the last block
                // tested.
                if (!inputLocked) {
                    for (int i = 0; i < 5; i++) {
                        if (i != 1 && i != 3) {
                            if (i == 0 || i == 2 || i == 4) {
                                if (facing == 1) {
                                    downLatched = false;
                                    upLatched = false;
                                    // Row 0 at (145, 19) puts its top point at world (217, 22).
                                    // That lies inside the box (y 12–27) of a player standing on
                                    // floor 32 near world x 217, so the down key can then descend
                                    // leftward to 74.
                                    rightLatched = overlaps(playerX - 5, playerY - 20, 10, 15,
                                            scrollX + sceneBlocks[i][0] + 72, sceneBlocks[i][1] + 3, 3, 3);
                                    if (rightLatched) {
                                        break;
                                    }
                                } else if (facing == 2) {
                                    rightLatched = false;
                                    leftLatched = false;
                                    upLatched = overlaps(playerX - 5, playerY - 20, 10, 15,
                                            scrollX + sceneBlocks[i][0] + 10, sceneBlocks[i][1] + 47, 3, 3);
                                    if (upLatched) {
                                        break;
                                    }
                                }
                            }
                        } else if (facing == 1) {
                            downLatched = false;
                            upLatched = false;
                            leftLatched = overlaps(playerX - 5, playerY - 20, 10, 15,
                                    scrollX + sceneBlocks[i][0] + 80, sceneBlocks[i][1] + 48, 3, 3);
                            if (leftLatched) {
                                break;
                            }
                        } else if (facing == 2) {
                            rightLatched = false;
                            leftLatched = false;
                            downLatched = overlaps(playerX - 5, playerY - 20, 10, 15,
                                    scrollX + sceneBlocks[i][0] + 15, sceneBlocks[i][1] + 3, 3, 3);
                            if (downLatched) {
                                break;
                            }
                        }
                    }
                } //end if(!inputLocked)

                // Ramp icons blink at x 98: arrowUpImage for an up-type latch (left or up),
                // arrowDownImage for a down-type latch (right or down).
                if (upLatched || leftLatched) {
                    if (frameTick % 6 < 3) {
                        g.drawImage(arrowUpImage, screenWidth - 30, 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (downLatched || rightLatched) {
                    if (frameTick % 6 < 3) {
                        g.drawImage(arrowDownImage, screenWidth - 30, 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } //end if(mode == 2)

            // Mode-3 contact tests for the current stage. They run after the player has moved and
            // been drawn, and set the flags that the next frame's movement and the key handlers
            // read.
            if (mode == 3) {
                if (stage == 1) {
                    // onGround is true if any platform band holds a corner or the centre of the
                    // player's box; the loop stops at the first one.
                    for (int i = 0; i < stageOneHazardX.length; i++) {
                        onGround = overlaps(
                                scrollX + stageOneHazardX[i] - 2,
                                stageOneHazardY[i] + 3, 135, 8,
                                playerX - 5, playerY - 20, 10, 15);
                        if (onGround) {
                            break;
                        }
                    }
                    // Ledge points are tested against a box that reaches down to the feet (playerY
                    // − 15 to playerY) instead of the usual one. Only the table for the facing
                    // side is used, and the other side's flag is cleared.
                    for (int i = 0; i < stageOneSpikeX.length; i++) {
                        
                         if(facing == 1){
                            spikeHitRight = false;
                            spikeHitLeft = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageOneSpikeLeftX[i],
                            stageOneSpikeLeftY[i]-8, 3, 3);

                            if (spikeHitLeft) {
                                break;
                            }
                        } else if(facing == 2){
                            spikeHitLeft = false;
                            spikeHitRight = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageOneSpikeX[i],
                            stageOneSpikeY[i]-8, 3, 3);

                            if (spikeHitRight) {
                                break;
                            }
                        }
                    }

                    // Edge markers act as walls 28 px tall: facing left tests a 5-px strip just
                    // right of each marker, facing right a strip just left of it. A hit stops any
                    // state but a jump and leaves the wall flag set, which then blocks that
                    // direction key and firing.
                    for (int i = 0; i < stageOneEnemyX.length; i++) {
                        if (facing == 1) {
                            wallRight = false;
                            wallLeft = overlaps(
                                    scrollX + stageOneEnemyX[i] + 28,
                                    stageOneEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallLeft && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        } else if (facing == 2) {
                            wallLeft = false;
                            wallRight = overlaps(
                                    scrollX + stageOneEnemyX[i] - 5,
                                    stageOneEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallRight && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        }
                    }
                } else if (stage == 2) {

                    for (int i = 0; i < stageTwoHazardX.length; i++) {
                        onGround = overlaps(
                                scrollX + stageTwoHazardX[i] - 2,
                                stageTwoHazardY[i] + 3, 135, 8,
                                playerX - 5, playerY - 20, 10, 15);
                        if (onGround) {
                            break;
                        }
                    }

                    for (int i = 0; i < stageTwoSpikeX.length; i++) {
                        if(facing == 1){
                            spikeHitRight = false;
                            spikeHitLeft = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageTwoSpikeLeftX[i],
                            stageTwoSpikeLeftY[i]-8, 3, 3);

                            if (spikeHitLeft) {
                                break;
                            }
                        } else if(facing == 2){
                            spikeHitLeft = false;
                            spikeHitRight = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageTwoSpikeX[i],
                            stageTwoSpikeY[i]-8, 3, 3);

                            if (spikeHitRight) {
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < stageTwoEnemyX.length; i++) {
                        if (facing == 1) {
                            wallRight = false;
                            wallLeft = overlaps(
                                    scrollX + stageTwoEnemyX[i] + 28,
                                    stageTwoEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallLeft && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        } else if (facing == 2) {
                            wallLeft = false;
                            wallRight = overlaps(
                                    scrollX + stageTwoEnemyX[i] - 5,
                                    stageTwoEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallRight && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        }
                    }

                    // Stage 2 also has one pit edge: a 5 × 40 strip beside tallGrass row 3 (world
                    // x 449, y 40), 10 px to its right when facing left and 4 px to its left when
                    // facing right. Unlike the walls, it stops the player in every state, a jump
                    // included.
                    if (facing == 1) {
                        pitRight = false;
                        pitLeft = overlaps(
                                scrollX + tallGrassX[3] + 10,
                                tallGrassY[3], 5, 40,
                                playerX - 5, playerY - 20, 10, 15);

                        if (pitLeft) {
                            playState = 0;
                            pendingTurn = false;
                            frameIndex = 6;
                            scrollSpeed = 0;
                        }
                    } else if (facing == 2) {
                        pitLeft = false;
                        pitRight = overlaps(
                                scrollX + tallGrassX[3] - 4,
                                tallGrassY[3], 5, 40,
                                playerX - 5, playerY - 20, 10, 15);

                        if (pitRight) {
                            playState = 0;
                            pendingTurn = false;
                            frameIndex = 6;
                            scrollSpeed = 0;
                        }
                    }
                } else if (stage == 3) {

                    // Stage-3 platform bands are 71 px wide.
                    for (int i = 0; i < stageThreeHazardX.length; i++) {
                        onGround = overlaps(
                                scrollX + stageThreeHazardX[i] - 2,
                                stageThreeHazardY[i] + 3, 71, 8,
                                playerX - 5, playerY - 20, 10, 15);
                        if (onGround) {
                            break;
                        }
                    }

                    for (int i = 0; i < stageThreeSpikeX.length; i++) {
                        if(facing == 1){
                            spikeHitRight = false;
                            spikeHitLeft = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageThreeSpikeLeftX[i],
                            stageThreeSpikeLeftY[i]-8, 3, 3);

                            if (spikeHitLeft) {
                                break;
                            }
                        } else if(facing == 2){
                            spikeHitLeft = false;
                            spikeHitRight = overlaps(playerX - 5,
                            playerY - 15, 10, 15,
                            scrollX + stageThreeSpikeX[i],
                            stageThreeSpikeY[i]-8, 3, 3);

                            if (spikeHitRight) {
                                break;
                            }
                        }
                    }

                    // Gap points use a 7 × 3 box at (x, y − 8) from the rope tables, tested
                    // against the same lower player box as the ledge points.
                    for (int i = 0; i < ropeX.length; i++) {
                        if (facing == 1) {
                            pitHitRight = false;
                            pitHitLeft = overlaps(playerX - 5,
                                    playerY - 15, 10, 15,
                                    scrollX + ropeLeftX[i],
                                    ropeLeftY[i]-8, 7, 3);

                            if (pitHitLeft) {
                                break;
                            }
                        } else if (facing == 2) {
                            pitHitLeft = false;
                            pitHitRight = overlaps(playerX - 5,
                                    playerY - 15, 10, 15,
                                    scrollX + ropeX[i],
                                    ropeY[i]-8, 7, 3);

                            if (pitHitRight) {
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < stageThreeEnemyX.length; i++) {
                        if (facing == 1) {
                            wallRight = false;
                            wallLeft = overlaps(
                                    scrollX + stageThreeEnemyX[i] + 28,
                                    stageThreeEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallLeft && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        } else if (facing == 2) {
                            wallLeft = false;
                            wallRight = overlaps(
                                    scrollX + stageThreeEnemyX[i] - 5,
                                    stageThreeEnemyY[i], 5, 28,
                                    playerX - 5, playerY - 20, 10, 15);
                            if (wallRight && playState != 3) {
                                playState = 0;
                                pendingTurn = false;
                                frameIndex = 6;
                                scrollSpeed = 0;
                                break;
                            }
                        }
                    }

                    // touching a coin spot drains the bonus by 5 every 20 frames
                    if (bonus > 0 && !levelComplete) {
                        if (!spikeHit) {
                            spikeHit = overlaps(scrollX + coinX[0], coinY[0], 50, 20,
                                    playerX - 5, playerY - 20, 10, 15);
                        }
                        if (!spikeHit) {
                            spikeHit = overlaps(scrollX + coinX[1], coinY[1], 50, 20,
                                    playerX - 5, playerY - 20, 10, 15);
                        }
                        // Contact latches spikeHit for 20 frames. 5 is taken at bonusTick 0, so a
                        // single touch costs 5 and steady contact costs 5 per 20 frames; bonus 100
                        // lasts 400 frames of contact.
                        if (spikeHit) {
                            if (bonusTick % 20 == 0) {
                                bonus -= 5;
                            }
                            bonusTick++;
                            if (bonusTick >= 20) {
                                bonusTick = 0;
                                spikeHit = false;
                            }
                        }
                    }
                }
                // Marker icons blink on 3 of every 6 frames at x 78. arrowUpImage shows for a ledge
                // marker, and arrowRightImage or arrowLeftImage for a gap marker depending on
                // direction.
                if (spikeHitRight || spikeHitLeft) {
                    if (frameTick % 6 < 3) {
                        g.drawImage(arrowUpImage, screenWidth - 50, 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (pitHitRight) {
                    if (frameTick % 6 < 3) {
                        g.drawImage(arrowRightImage, screenWidth - 50, 10, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (pitHitLeft) {
                    if (frameTick % 6 < 3) {
                        g.drawImage(arrowLeftImage, screenWidth - 50, 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } //end if(mode == 3)

            // HUD: the health icon at the top left with the bonus beside it, after which the clip
            // returns to the 128 × 128 screen.
            g.drawImage(healthImage, 1, 1, Graphics.TOP | Graphics.LEFT);
            TextDraw.drawText(g, "" + bonus, 14, 2, 0, 0, TextDraw.font);
            g.setClip(0, 0, screenWidth, screenHeight);

            // Mode 3 has an exit only in stage 3. The sign is drawn there, and its box, 35 × 20
            // starting 15 px left of the exit, ends the mission as accomplished.
            if (mode == 3) {
                if (stage == 3) {
                    g.drawImage(exitSign, scrollX + exitOffset, exitPosY, Graphics.TOP | Graphics.LEFT);
                }
                if (!levelComplete && stage == 3) {
                    levelComplete = overlaps(scrollX + exitOffset - 15, exitPosY, 35, 20,
                            playerX - 5, playerY - 20, 10, 15);
                    if (levelComplete) {
                        splashFlag = false;
                        missionState = 1;
                        splashTimer = 180;
                    }
                }
            }

            // The "Level End" banner slides in from x 180 at 8 px per frame. The first value at or
            // below 64 (60, after 15 frames) is snapped to the centre and held for 21 frames. The
            // slide then continues until x passes −75 (−80 after 18 more frames), and the pass
            // restarts from 180. The mission banners below use the same timing.
            if (levelComplete && missionState == 0) {
                if (splashTimer > -75) {
                    if (!splashRising) {
                        splashTimer -= 8;
                    }
                    if (splashTimer <= -75) {
                        splashTimer = 180;
                        splashFlag = false;
                    }
                    if (splashTimer <= screenWidth / 2 && !splashFlag) {
                        splashRising = true;
                        splashFlag = true;
                        splashTimer = screenWidth / 2;
                    } else if (splashRising) {
                        splashBlink++;
                        if (splashBlink > 20) {
                            splashBlink = 0;
                            splashRising = false;
                        }
                    }
                }

                BigText.drawText(g, "Level End", splashTimer, (screenHeight / 2) + 5, 20, BigText.font);
                g.setColor(255, 255, 255);
                g.fillRect(0, screenHeight - 25, 128, 10);
                if (frameTick % 6 < 3) {
                    TextDraw.drawText(g, "Press 5", screenWidth / 2, screenHeight - 23, 20, 0, TextDraw.font);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            // Failure check and end banners, skipped while the total score screen shows. Bonus at
            // or below 0 during play fails the mission: the player starts dying, the level counts
            // as over and the failure banner starts at x 180.
            if (!showTotalScore) {
                if (missionState == 0) {
                    if (bonus <= 0) {
                        missionState = 2;
                        dying = true;
                        levelComplete = true;
                        splashTimer = 180;
                        bonus = 0;
                    }
                } else if (missionState == 1) {
                    if (splashTimer > -75) {
                        if (!splashRising) {
                            splashTimer -= 8;
                        }
                        if (splashTimer <= -75) {
                            splashTimer = 180;
                            splashFlag = false;
                        }
                        if (splashTimer <= screenWidth / 2 && !splashFlag) {
                            splashRising = true;
                            splashFlag = true;
                            splashTimer = screenWidth / 2;
                        } else if (splashRising) {
                            splashBlink++;
                            if (splashBlink > 20) {
                                splashBlink = 0;
                                splashRising = false;
                            }
                        }
                    }
                    BigText.drawText(g, "Mission", splashTimer, (screenHeight / 2) - 7, 20, BigText.font);
                    BigText.drawText(g, "Accomplished", splashTimer, (screenHeight / 2) + 7, 20, BigText.font);

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.fillRect(0, screenHeight - 25, 128, 10);
                    if (frameTick % 6 < 3) {
                        TextDraw.drawText(g, "Press 5", screenWidth / 2, screenHeight - 23, 20, 0, TextDraw.font);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else if (missionState == 2) {
                    // Failure banner, with the same slide, hold and prompt as the accomplished
                    // banner.
                    if (splashTimer > -75) {
                        if (!splashRising) {
                            splashTimer -= 8;
                        }
                        if (splashTimer <= -75) {
                            splashTimer = 180;
                            splashFlag = false;
                        }
                        if (splashTimer <= screenWidth / 2 && !splashFlag) {
                            splashRising = true;
                            splashFlag = true;
                            splashTimer = screenWidth / 2;
                        } else if (splashRising) {
                            splashBlink++;
                            if (splashBlink > 20) {
                                splashBlink = 0;
                                splashRising = false;
                            }
                        }
                    }
                    BigText.drawText(g, "Mission", splashTimer, (screenHeight / 2) - 7, 20, BigText.font);
                    BigText.drawText(g, "Failed", splashTimer, (screenHeight / 2) + 7, 20, BigText.font);

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.fillRect(0, screenHeight - 25, 128, 10);
                    if (frameTick % 6 < 3) {
                        TextDraw.drawText(g, "Press 5", screenWidth / 2, screenHeight - 23, 20, 0, TextDraw.font);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
            } else if (showTotalScore) {
                // Total score screen: a 2-px white frame around a filled panel, the total at the
                // centre and the blinking prompt.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 128);
                g.setColor(21, 75, 0);
                g.fillRect(2, 2, 124, 124);
                BigText.drawText(g, "Total Score", screenWidth / 2, (screenHeight / 2) - 7, 20, BigText.font);
                BigText.drawText(g, "" + score, screenWidth / 2, (screenHeight / 2) + 7, 20, BigText.font);
                if (frameTick % 6 < 3) {
                    TextDraw.drawText(g, "Press 5", screenWidth / 2, screenHeight - 23, 20, 0, TextDraw.altFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
            // The idle check runs on every unpaused frame and may switch the display to the menu.
            updateIdleTimer();
            if (mode == 3) {
                // The fade is drawn last, so it covers the scene, HUD and banners.
                if (transitioning) {
                    drawTransition(g);
                }
            }

        } //end if(!paused)
        else if (paused) {
            // Pause banner only; no state changes while paused.
            g.setColor(255, 255, 255);
            g.drawRect(0, screenHeight / 2 - 14, screenWidth, 21);
            g.setColor(96, 85, 68);
            g.fillRect(0, screenHeight / 2 - 13, screenWidth, 20);
            TextDraw.drawText(g, "PAUSED", screenWidth / 2, screenHeight / 2 - 6, 20, 0, TextDraw.font);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Below the play area: a red line at row 128 and a black band over rows 129–162. The clip
        // then returns to the 128 × 128 play area.
        g.setClip(0, 0, screenWidth, 170);
        g.setColor(255, 0, 0);
        g.fillRect(0, 128, 128, 1);
        g.setColor(0, 0, 0);
        g.fillRect(0, 129, 128, 34);

        g.setClip(0, 0, 128, 128);
    }
    //end paint

    private void drawDeathAnim(Graphics g) {
        // Walk-out at the mode-2 exit while deathState is 1. It draws the right-facing walk pose
        // and moves the player 4 px right on every call. Poses advance every second frame through
        // 0–5, then 0–2 on the second pass, where the pass count resets to 0. deathLoop therefore
        // never reaches 2, and the walk continues for as long as the method is called.
        if (deathState != 0) {
            if (deathState == 1) {
                g.drawImage(rightFrames[deathFrame], playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                if (deathLoop < 2) {
                    playerX += 4;
                    if (frameTick % 2 == 0) {
                        if (deathFrame < 5) {
                            deathFrame++;
                            if (deathLoop == 1 && deathFrame == 3) {
                                deathFrame = 0;
                                deathLoop = 0;
                                return;
                            }
                        } else {
                            deathLoop++;
                            deathFrame = 0;
                        }
                    }
                }
            }
        }
    }

    private void updateIdleTimer() {
        // Only play frames count. About 749 frames without a key press bring idleTicks from 1 to
        // 750, which opens the menu canvas's submenu; every further multiple of 750 would do so
        // again.
        if (!levelComplete && missionState == 0) {
            idleTicks++;
        }
        if (idleTicks % 750 == 0) {
            midlet.menuCanvas.selected = 0;
            midlet.menuCanvas.state = "submenu";
            midlet.display.setCurrent(midlet.menuCanvas);
        }
    }

    private void updateClimb() {
        // Ladder climb in two halves, run every frame from the stage drawers and paused while the
        // fade runs. First half: climbFrame counts 0→3 every third frame, and past 3 the player
        // shifts 8 px (up from 124, down otherwise). Second half: the frame counts back to 0, then
        // a climb above the bottom floor starts the fade and one on it ends. From 124 the player
        // goes to 116, the fade changes the stage, the next first half returns them to 124 and the
        // climb ends.
        if (climbing && !transitioning) {
            if (!climbUp) {
                if (frameTick % 3 == 0) {
                    climbFrame++;
                    if (climbFrame > 3) {
                        climbUp = true;
                        climbFrame = 3;
                        if (playerY >= 124) {
                            playerY -= 8;
                        } else if (playerY < 124) {
                            playerY += 8;
                        }
                        if (moveRightReady || moveLeftReady) {
                            // If a ladder flag is set, the player is placed on the ladder whose
                            // screen x lies strictly between 0 and 176, with ladderX[0] tried
                            // first.
                            if (scrollX + ladderX[0] > 0 && scrollX + ladderX[0] < 176) {
                                playerX = scrollX + ladderX[0];
                                return;
                            } else if (scrollX + ladderX[1] > 0 && scrollX + ladderX[1] < 176) {
                                playerX = scrollX + ladderX[1];
                                return;
                            }
                        }
                    }
                }
            } else if (climbUp) {
                chestFrame = 0;
                if (frameTick % 3 == 0) {
                    climbFrame--;
                    if ((climbFrame) < 0) {
                        climbUp = false;
                        climbFrame = 0;
                        if (playerY < 124) {
                            transitioning = true;
                        }
                        if (playerY >= 124) {
                            climbing = false;
                        }
                    }
                }
            }
        }
    }

    private void drawTransition(Graphics g) {
        // Fade between mode-3 stages, one step per frame while transitioning. Phase 1 grows the
        // black box 3 px outward on each side; when its top passes −10 (after 25 frames, at −11
        // with size 150) the stage changes behind it. moveRightReady steps back a stage with the
        // view at its right end (scrollX −640), moveLeftReady steps on with the view at its left
        // end (scrollX 0), and the player goes to screen x 64. Phase 2 shrinks the box back to
        // nothing over 25 frames and ends the fade.
        if (fadePhase == 1) {
            fadeX -= 3;
            fadeY -= 3;
            fadeW += 6;
            fadeH += 6;
            if (fadeY < -10) {
                fadePhase = 2;
                if (moveRightReady) {
                    if (stage == 2) {
                        stage = 1;
                        scrollX = -640;
                        playerX = screenWidth / 2;
                    } else if (stage == 3) {
                        stage = 2;
                        scrollX = -640;
                        playerX = screenWidth / 2;
                    }
                    moveRightReady = false;
                } else if (moveLeftReady) {
                    if (stage == 1) {
                        stage = 2;
                        scrollX = 0;
                        playerX = screenWidth / 2;
                    } else if (stage == 2) {
                        stage = 3;
                        scrollX = 0;
                        playerX = screenWidth / 2;
                    }
                    moveLeftReady = false;
                }
            }
        } else if (fadePhase == 2) {
            fadeX += 3;
            fadeY += 3;
            fadeW -= 6;
            fadeH -= 6;
            if (fadeY >= screenHeight / 2) {
                fadeX = screenWidth / 2;
                fadeY = screenHeight / 2;
                fadeW = 0;
                fadeH = 0;
                fadePhase = 1;
                transitioning = false;
            }
        }

        g.setColor(0, 0, 0);
        g.fillRect(fadeX, fadeY, fadeW, fadeH);
    }

    private void drawStageThree(Graphics g) {
        // Draws stage 3 after applying this frame's scroll: ground across six screens, the floor
        // strips, raised platforms with edge pieces, coins, edge markers, side decorations and the
        // return ladder. It then refreshes moveRightReady and runs the climb step.
        scrollX -= scrollSpeed;
        //ground tiles
        for (int i = 0; i < 4; i++) {
            // Four 32-px tiles per screen (i << 5 is i × 32) over six screens cover world x 0–767,
            // the walkable width with scrollX down to −640.
            g.drawImage(groundTile, scrollX + (0 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(groundTile, scrollX + (1 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(groundTile, scrollX + (2 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(groundTile, scrollX + (3 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(groundTile, scrollX + (4 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(groundTile, scrollX + (5 * screenWidth) + (i << 5), scrollY, Graphics.TOP | Graphics.LEFT);
        }

//low ground
        g.drawImage(groundTileLow, scrollX + (0 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundTileLow, scrollX + (1 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundTileLow, scrollX + (2 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundTileLow, scrollX + (3 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundTileLow, scrollX + (4 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundTileLow, scrollX + (5 * screenWidth), scrollY + 68, Graphics.TOP | Graphics.LEFT);

//grass strip
        g.drawImage(groundStrip, scrollX + 0, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 62, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 124, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 186, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 248, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 310, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 372, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 434, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 496, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 558, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 620, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 682, 113, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 744, 113, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < stageThreeBushX.length; i++) {
            g.drawImage(bushImage, scrollX + stageThreeBushX[i], stageThreeBushY[i], Graphics.TOP | Graphics.LEFT);
        }

        //lower grounds
        g.drawImage(leftEdgeLow, -11 + scrollX + 124, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 124, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 186, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdgeLow, 62 + scrollX + 186, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdgeLow, -11 + scrollX + 319, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 319, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdgeLow, 62 + scrollX + 319, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdgeLow, -11 + scrollX + 463, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 463, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 483, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdgeLow, 62 + scrollX + 483, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdgeLow, -11 + scrollX + 616, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 616, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdgeLow, 62 + scrollX + 616, 68, Graphics.TOP | Graphics.LEFT);
//upper grounds
        g.drawImage(groundStrip, scrollX, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 62, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdgeLow, 62 + scrollX + 62, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(leftEdgeLow, -11 + scrollX + 392, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 392, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 440, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 485, 23, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdgeLow, -11 + scrollX + 644, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 644, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundStrip, scrollX + 706, 23, Graphics.TOP | Graphics.LEFT);

        // flickerTick cycles 0–15. Ticks 0–6 show coin frame 0; ticks 7–15 alternate between frame
        // 2 on odd ticks and frame 1 on even ones.
        flickerTick++;
        if (flickerTick > 15) {
            flickerTick = 0;
        }
        if (flickerTick < 7) {
            flickerFrame = 0;
        } else if (flickerTick % 2 == 0) {
            flickerFrame = 1;
        } else {
            flickerFrame = 2;
        }
        //coin frames
        for (int i = 0; i < coinX.length; i++) {
            g.drawImage(coinFrames[flickerFrame], scrollX + coinX[i], coinY[i], Graphics.TOP | Graphics.LEFT);
            g.drawImage(coinFrames[flickerFrame], scrollX + coinX[i] + 15, coinY[i], Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < stageThreeEnemyX.length; i++) {
            g.drawImage(spikeImage, scrollX + stageThreeEnemyX[i], stageThreeEnemyY[i], Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < shrubX.length; i++) {
            g.drawImage(shrubImage, scrollX + shrubX[i], shrubY[i], Graphics.TOP | Graphics.LEFT);
        }

        //ladders
        g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[1], ladderY[1], Graphics.BOTTOM | Graphics.HCENTER);
        // Stage 3 has only the return ladder, so only moveRightReady is refreshed. Its zone is 10
        // × 25 around the ladder's foot (y 94–119), and the top corners of a 9 × 10 box at a
        // player's feet on 124 (y 114) fall inside it.
        moveRightReady = overlaps(scrollX + ladderX[1] - 5, ladderY[1] - 20, 10, 25, playerX - 5, playerY - 10, 9, 10);
        updateClimb();
    }

    private void drawStageTwo(Graphics g) {
        // Stage 2 is drawn in the same order as stage 1 but with both ladders, so both ladder
        // flags are refreshed before the climb step.
        scrollX -= scrollSpeed;
        for (int i = 0; i < 4; i++) {
            g.drawImage(groundTile, scrollX + (0 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (1 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (2 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (3 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (4 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (5 * screenWidth) + (i << 5), scrollY, 20);
        }
        g.drawImage(grassTile, scrollX + (0 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (1 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (2 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (3 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (4 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (5 * screenWidth), 113, 20);

        for (int i = 0; i < stageTwoBushX.length; i++) {
            g.drawImage(bushImageAlt, scrollX + stageTwoBushX[i], stageTwoBushY[i], Graphics.TOP | Graphics.LEFT);
        }
        //lower grounds
        g.drawImage(leftEdge, -11 + scrollX + 182, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 182, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 182, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(grassTile, scrollX + 441, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(grassTile, scrollX + 474, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 474, 68, Graphics.TOP | Graphics.LEFT);

        //upper grounds
        g.drawImage(grassTile, scrollX, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 43, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 43, 23, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdge, -11 + scrollX + 321, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 321, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 321, 23, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdge, -11 + scrollX + 592, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 592, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, 48 + scrollX + 592, 23, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < stageTwoEnemyX.length; i++) {
            g.drawImage(bushTile, scrollX + stageTwoEnemyX[i], stageTwoEnemyY[i], Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < tallGrassX.length; i++) {
            g.drawImage(flowerImage, scrollX + tallGrassX[i], tallGrassY[i], Graphics.TOP | Graphics.LEFT);
        }
        //ladders
        g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[1], ladderY[1], Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[0], ladderY[0], Graphics.BOTTOM | Graphics.HCENTER);

        moveLeftReady = overlaps(scrollX + ladderX[0] - 5, ladderY[0] - 20, 10, 25, playerX - 5, playerY - 10, 9, 10);
        moveRightReady = overlaps(scrollX + ladderX[1] - 5, ladderY[1] - 20, 10, 25, playerX - 5, playerY - 10, 9, 10);
        updateClimb();
    }

    private void drawStageOne(Graphics g) {
        // Applies the scroll, then draws the floor and ground across six screens, the top
        // decorations, the raised platforms matching stageOneHazardX, the edge markers and the
        // side flowers, then the forward ladder. moveLeftReady is refreshed before the climb step,
        // so the next up key can start a climb.
        scrollX -= scrollSpeed;
        //ground tiles
        for (int i = 0; i < 4; i++) {
            g.drawImage(groundTile, scrollX + (0 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (1 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (2 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (3 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (4 * screenWidth) + (i << 5), scrollY, 20);
            g.drawImage(groundTile, scrollX + (5 * screenWidth) + (i << 5), scrollY, 20);
        }
        g.drawImage(grassTile, scrollX + (0 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (1 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (2 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (3 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (4 * screenWidth), 113, 20);
        g.drawImage(grassTile, scrollX + (5 * screenWidth), 113, 20);

        for (int i = 0; i < stageOneBushX.length; i++) {
            g.drawImage(bushImage, scrollX + stageOneBushX[i], stageOneBushY[i], Graphics.TOP | Graphics.LEFT);
        }

        //lower grounds
        g.drawImage(grassTile, scrollX, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 43, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 43, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdge, -11 + scrollX + 321, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 321, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, 48 + scrollX + 321, 68, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdge, -11 + scrollX + 592, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 592, 68, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, 48 + scrollX + 592, 68, Graphics.TOP | Graphics.LEFT);

        //upper grounds
        g.drawImage(leftEdge, -11 + scrollX + 182, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 182, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 182, 23, Graphics.TOP | Graphics.LEFT);

        g.drawImage(leftEdge, -11 + scrollX + 441, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 441, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(grassTile, scrollX + 474, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightEdge, 128 + scrollX + 474, 23, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < stageOneEnemyX.length; i++) {
            g.drawImage(bushTile, scrollX + stageOneEnemyX[i], stageOneEnemyY[i], Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < stageOneFlowerX.length; i++) {
            g.drawImage(flowerImage, scrollX + stageOneFlowerX[i], stageOneFlowerY[i], Graphics.TOP | Graphics.LEFT);
        }
        //ladders
        g.drawImage(ladderFrames[climbFrame], scrollX + ladderX[0], ladderY[0], Graphics.BOTTOM | Graphics.HCENTER);

        moveLeftReady = overlaps(scrollX + ladderX[0] - 5, ladderY[0] - 20, 10, 25, playerX - 5, playerY - 10, 9, 10);
        updateClimb();
    }

    private void drawSkyBackdrop(Graphics g) {
        // Mode-2 scene drawer. It applies the scroll, then draws the sky band, hills on screens
        // 6–9, colour blocks, scenery rows, doors and signs. It ends with the sign-wall test,
        // which can stop a walk before the player is drawn.
        scrollX -= scrollSpeed;

        //sky band across top
        g.setColor(0, 218, 255);
        g.fillRect(0, 0, screenWidth, 67);
        //hills
        if (scrollX + 6 * screenWidth >= -1 * screenWidth && scrollX + 6 * screenWidth <= screenWidth) {
            g.drawImage(hillImage, scrollX + 6 * screenWidth, scrollY + 67, 20);
        }

        if (scrollX + 7 * screenWidth >= -1 * screenWidth && scrollX + 7 * screenWidth <= screenWidth) {
            g.drawImage(hillImage, scrollX + 7 * screenWidth, scrollY + 67, 20);
        }

        if (scrollX + 8 * screenWidth >= -1 * screenWidth && scrollX + 8 * screenWidth <= screenWidth) {
            g.drawImage(hillImage, scrollX + 8 * screenWidth, scrollY + 67, 20);
        }

        if (scrollX + 9 * screenWidth >= -1 * screenWidth && scrollX + 9 * screenWidth <= screenWidth) {
            g.drawImage(hillImage, scrollX + 9 * screenWidth, scrollY + 67, 20);
        }

        g.setColor(168, 210, 225);

        // Colour blocks fill screens 0–5 and the part of screen 9 from 35 px below scrollY;
        // screens 6–8 are not filled.
        g.fillRect(scrollX + 0 * screenWidth, scrollY, screenWidth, screenHeight);
        //offscreen copies of it (+x*screenwidth)
        g.fillRect(scrollX + 1 * screenWidth, scrollY, screenWidth, screenHeight);
        g.fillRect(scrollX + 2 * screenWidth, scrollY, screenWidth, screenHeight);
        g.fillRect(scrollX + 3 * screenWidth, scrollY, screenWidth, screenHeight);
        g.fillRect(scrollX + 4 * screenWidth, scrollY, screenWidth, screenHeight);
        g.fillRect(scrollX + 5 * screenWidth, scrollY, screenWidth, screenHeight);
        g.fillRect(scrollX + 9 * screenWidth, scrollY + 35, screenWidth, 128);

        // Twelve copies 21 px apart start at world x 370 (y 10) and at 105 (y 45); six copies 30
        // px apart start at 70 and 440 (y 93).
        for (int i = 0; i < 12; i++) {
            g.drawImage(scenery[1], (scrollX + 370 + (i * 21)), 10, 20);
            g.drawImage(scenery[1], (scrollX + 105 + (i * 21)), 45, 20);
        }

        for (int i = 0; i < 6; i++) {
            g.drawImage(scenery[2], (scrollX + 70 + (i * 30)), 93, 20);
            g.drawImage(scenery[2], (scrollX + 440 + (i * 30)), 93, 20);
        }

        //all the doors
        if (actors[1].deadFrames >= 5) {
            // Doors appear in place of particular actors once deadFrames reaches 5. alertSpots
            // rows 0–4 hold the same coordinates as enemySpawns rows 1, 4, 5, 6 and 9, which is
            // why those actor indices are tested. At exactly 5, both the actor and its door are
            // drawn.
            g.drawImage(doorImages[0], scrollX + alertSpots[0][0], alertSpots[0][1], Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (actors[4].deadFrames >= 5) {
            g.drawImage(doorImages[0], scrollX + alertSpots[1][0], alertSpots[1][1], Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (actors[5].deadFrames >= 5) {
            g.drawImage(doorImages[0], scrollX + alertSpots[2][0], alertSpots[2][1], Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (actors[6].deadFrames >= 5) {
            g.drawImage(doorImages[0], scrollX + alertSpots[3][0], alertSpots[3][1], Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (actors[9].deadFrames >= 5) {
            g.drawImage(doorImages[0], scrollX + alertSpots[4][0], alertSpots[4][1], Graphics.BOTTOM | Graphics.HCENTER);
        }

        g.drawImage(signImage, scrollX + signPositions[0][0], signPositions[0][1], Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[1][0], signPositions[1][1], Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[3][0], signPositions[3][1], Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[4][0] + 45, signPositions[4][1] + 24, Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[4][0], signPositions[4][1] + 24, Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[4][0] + 45, signPositions[4][1], Graphics.TOP | Graphics.LEFT);
        g.drawImage(signImage, scrollX + signPositions[4][0], signPositions[4][1], Graphics.TOP | Graphics.LEFT);

        //blocking spots
        for (int i = 0; i < 4; i++) {
            // Sign walls for rows 0–3 are 5 × 30 strips: just right of the sign (x + 49) when
            // facing left, just left of it (x − 5) when facing right. Each is tested against a 10
            // × 10 box above the player's feet. A hit stops the walk and returns, so only the
            // first blocking sign is recorded.
            if (facing == 1) {
                blockedLeft = false;
                blockedRight = overlaps(
                        scrollX + signPositions[i][0] + 49,
                        signPositions[i][1], 5, 30,
                        playerX - 5, playerY - 10, 10, 10);
                if (blockedRight) {
                    playState = 0;
                    pendingTurn = false;
                    frameIndex = 6;
                    scrollSpeed = 0;
                    return;
                }
            } else if (facing == 2) {
                blockedRight = false;
                blockedLeft = overlaps(
                        scrollX + signPositions[i][0] - 5,
                        signPositions[i][1], 5, 30,
                        playerX - 5, playerY - 10, 10, 10);
                if (blockedLeft) {
                    playState = 0;
                    pendingTurn = false;
                    frameIndex = 6;
                    scrollSpeed = 0;
                    return;
                }
            }
        }
    }

    private void drawForeground(Graphics g) {
        // Draws what covers the player in mode 2: the five sceneBlocks, a floor strip on screens
        // 0–9, wall pieces, and three rows of bricks on screens 1–5. It does not change scrollX,
        // so it uses the offset drawSkyBackdrop already set this frame.
        for (int i = 0; i < 5; i++) {
            if (i != 1 && i != 3) {
                if (i == 0 || i == 2 || i == 4) {
                    g.drawImage(shortImage, scrollX + sceneBlocks[i][0], sceneBlocks[i][1], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(tallImage, scrollX + sceneBlocks[i][0], sceneBlocks[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }

        g.drawImage(scenery[3], scrollX + (0 * screenWidth), scrollY + 112, 20);
        g.drawImage(scenery[3], scrollX + (5 * screenWidth), scrollY + 112, 20);

        g.drawImage(scenery[3], scrollX + (1 * screenWidth), scrollY + 112, 20);
        g.drawImage(scenery[3], scrollX + (6 * screenWidth), scrollY + 112, 20);

        g.drawImage(scenery[3], scrollX + (2 * screenWidth), scrollY + 112, 20);
        g.drawImage(scenery[3], scrollX + (7 * screenWidth), scrollY + 112, 20);

        g.drawImage(scenery[3], scrollX + (3 * screenWidth), scrollY + 112, 20);
        g.drawImage(scenery[3], scrollX + (8 * screenWidth), scrollY + 112, 20);

        g.drawImage(scenery[3], scrollX + (4 * screenWidth), scrollY + 112, 20);
        g.drawImage(scenery[3], scrollX + (9 * screenWidth), scrollY + 112, 20);

        //draw scenery
        g.drawImage(scenery[4], scrollX + (9 * screenWidth), scrollY + 64, 20);
        // The clip shows rows 25–38 (scrollY + 30, 14 tall) of an image placed at scrollY + 22,
        // that is, its rows 8–21. The clip then returns to the full screen.
        g.setClip(scrollX + (9 * screenWidth), scrollY + 30, screenWidth, 14);
        g.drawImage(scenery[4], scrollX + (9 * screenWidth), scrollY + 22, 20);
        g.setClip(0, 0, screenWidth, screenHeight);

        //top most bricks
        for (int i = 0; i < 5; i++) {
            // On each of screens 1–5, brickImages[0] goes 5 px right of the screen's left edge and
            // brickImages[1] on the edge, at three heights 36 px apart; [1] is drawn second, so it
            // lies on top.
            g.drawImage(brickImages[0], scrollX + screenWidth + (i * screenWidth) + 5, scrollY, 20);
            g.drawImage(brickImages[1], scrollX + screenWidth + (i * screenWidth), scrollY, 20);

            g.drawImage(brickImages[0], scrollX + screenWidth + (i * screenWidth) + 5, scrollY + 36, 20);
            g.drawImage(brickImages[1], scrollX + screenWidth + (i * screenWidth), scrollY + 36, 20);

            g.drawImage(brickImages[0], scrollX + screenWidth + (i * screenWidth) + 5, scrollY + 72, 20);
            g.drawImage(brickImages[1], scrollX + screenWidth + (i * screenWidth), scrollY + 72, 20);
        }
        g.drawImage(scenery[4], scrollX + (0 * screenWidth), scrollY + 64, 20);
        g.drawImage(scenery[4], scrollX + (3 * screenWidth), scrollY + 64, 20);

        g.drawImage(scenery[4], scrollX + (1 * screenWidth), scrollY + 64, 20);
        g.drawImage(scenery[4], scrollX + (4 * screenWidth), scrollY + 64, 20);

        g.drawImage(scenery[4], scrollX + (2 * screenWidth), scrollY + 64, 20);
        g.drawImage(scenery[4], scrollX + (5 * screenWidth), scrollY + 64, 20);

        g.drawImage(scenery[4], scrollX + (0 * screenWidth), scrollY + 22, 20);
        g.drawImage(scenery[4], scrollX + (3 * screenWidth), scrollY + 22, 20);

        g.drawImage(scenery[4], scrollX + (1 * screenWidth), scrollY + 22, 20);
        g.drawImage(scenery[4], scrollX + (4 * screenWidth), scrollY + 22, 20);

        g.drawImage(scenery[4], scrollX + (2 * screenWidth), scrollY + 22, 20);
        g.drawImage(scenery[4], scrollX + (5 * screenWidth), scrollY + 22, 20);
    }

    // true if a corner or the centre of the second rectangle lies strictly inside the first
    public static boolean overlaps(int rx1, int ry1, int rw1, int rh1, int rx2,
            int ry2, int rw2, int rh2) {
        // Edges do not count. Against a first box (0, 0, 10, 10), a 2 × 2 box at (10, 4) misses
        // even though it touches, while one at (9, 4) hits through its top-left corner. Only
        // points of the second box are tested, so argument order matters: a first box lying inside
        // the second, with none of the second's corners or centre inside it, gives false.
        int collisionCount = 0;
        boolean hitFlag;
        if (rx2 > rx1 && rx2 < rx1 + rw1 && ry2 > ry1 && ry2 < ry1 + rh1) {
            hitFlag = true;
        } else if (rx2 + rw2 > rx1 && rx2 + rw2 < rx1 + rw1 && ry2 > ry1 && ry2 < ry1 + rh1) {
            hitFlag = true;
        } else if (rx2 + rw2 > rx1 && rx2 + rw2 < rx1 + rw1 && ry2 + rh2 > ry1 && ry2 + rh2 < ry1 + rh1) {
            hitFlag = true;
        } else if (rx2 > rx1 && rx2 < rx1 + rw1 && ry2 + rh2 > ry1 && ry2 + rh2 < ry1 + rh1) {
            hitFlag = true;
        } else if (rx2 + rw2 / 2 > rx1 && rx2 + rw2 / 2 < rx1 + rw1
                && ry2 + rh2 / 2 > ry1 && ry2 + rh2 / 2 < ry1 + rh1) {
            hitFlag = true;
        } else {
            hitFlag = false;
        }
        return hitFlag;
    }

    private void returnToMenu() {
        // Loads the stored scores and compares the total with the first five. A total above any of
        // them opens TopScoreForm. Otherwise a total of 0 goes to the main menu and any other
        // total to the "wannacompete" menu state. With stored 500, 400, 300, 200, 100, a total of
        // 150 opens the form, while 100 ties the last and does not.
        menuMode = 1;
        midlet.menuCanvas.scrollOffset = 0;
        ScoreTable.load(ScoreTable.names, ScoreTable.scores);
        if ((score <= ScoreTable.scores[0]) &&
                (score <= ScoreTable.scores[1]) &&
                (score <= ScoreTable.scores[2]) &&
                (score <= ScoreTable.scores[3]) && 
                score <= ScoreTable.scores[4]) {
            if (score == 0) {
                midlet.menuCanvas.scrollOffset = 0;
                midlet.menuCanvas.state = "menu";
                midlet.display.setCurrent(midlet.menuCanvas);
            } else {
                midlet.menuCanvas.scrollOffset = 0;
                midlet.menuCanvas.state = "wannacompete";
                midlet.display.setCurrent(midlet.menuCanvas);
            }
        } else {
            midlet.topScoreForm = new TopScoreForm(midlet);
            midlet.display.setCurrent(midlet.topScoreForm);
        }
    }

    public final void keyReleased(int key) {
        // Any key release, of any key, ends movement as each state allows. A walk is only flagged
        // to stop, mode-2 ramp moves and the mode-3 pose-16 hold stop at once, and a mode-3 jump
        // runs on to its landing. A mode-2 ramp stopped this way keeps its height and latches
        // because inputLocked stays set, so pressing the same key resumes it.
        if (mode == 2) {
            if (playState == 2 || playState == 1) {
                pendingTurn = true;
            } else if (playState == 4 || playState == 3) {
                playState = 0;
                frameIndex = 6;
                scrollSpeed = 0;
            }
        } else if (mode == 3) {
            if (playState == 2 || playState == 1) {
                pendingTurn = true;
            } else if (playState == 4) {
                playState = 0;
                frameIndex = 6;
                scrollSpeed = 0;
            }
        }
    }

    public final void keyPressed(int key) {
        // Every press resets the idle count. getGameAction picks the branch using the Canvas
        // constants: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8. Presses with no such action fall to
        // default, which checks raw codes for the menu and pause keys and then repeats the actions
        // for the digits 2, 4, 6, 8 and 5. Movement keys are ignored once a level or mission is
        // over; fire then drives the end-of-level steps.
        idleTicks = 1;
        switch (getGameAction(key)) {
            // UP: in mode 2 it starts or reverses a ramp move; in mode 3 it starts a ladder climb,
            // a jump or a ledge climb.
            case 1:
                //up

                if (levelComplete || missionState != 0) {
                    break;
                }
                // A latch at a ramp foot starts an ascent and locks input. If a descent is under
                // way (down or right latch while locked), the move is turned round: lane steps
                // down one, facing flips and the matching up-type latch is set. Descending
                // leftward from 32 (lane 3) and pressing up at y 50 sets lane 2, so the ascent
                // heads right, stops again at 32 and restores lane 3.
                if (mode == 2) {
                    if (leftLatched || upLatched) {
                        playState = 3;
                        inputLocked = true;
                    }
                    if (downLatched && inputLocked) {
                        if (lane == 2) {
                            lane = 1;
                        } else if (lane == 3) {
                            lane = 2;
                        }
                        playState = 3;
                        facing = 1;
                        leftLatched = true;
                        downLatched = false;
                    }
                    if (rightLatched && inputLocked) {
                        if (lane == 2) {
                            lane = 1;
                        } else if (lane == 3) {
                            lane = 2;
                        }
                        playState = 3;
                        facing = 2;
                        upLatched = true;
                        rightLatched = false;
                    }
                } else if (mode == 3) {
                    // Near a ladder, the up key only starts a climb, and only from standing; in
                    // any other state it does nothing. Away from ladders it starts a jump, except
                    // that a ledge marker with no gap marker starts a ledge climb instead. The
                    // jump condition groups as (no ledge marker) or (any gap marker).
                    if ((moveRightReady || moveLeftReady) && !climbing) {
                        if ((moveRightReady || moveLeftReady) && !climbing && playState == 0) {
                            climbing = true;
                            facing = 0;
                            chestFrame = 1;
                        }
                    } else if (!climbing) {
                        if (!spikeHitRight && !spikeHitLeft || pitHitRight || pitHitLeft) {
                            playState = 3;
                            frameIndex = 16;
                            scrollSpeed = 0;
                        } else {
                            playState = 6;
                            frameIndex = 13;
                        }
                    }
                }

                break;
            // LEFT: in mode 2 it starts a left walk unless one is under way, a shot is firing, a
            // ramp move has locked input or a sign blocks that side. In mode 3 it is ignored on a
            // ladder or against a wall or pit edge on the left, and during a left-facing jump it
            // queues the sideways carry instead.
            case 2:
                //key left (52)

                if (levelComplete || missionState != 0) {
                    break;
                }
                if (mode == 2) {
                    leftHeld = false;
                    if (!rightHeld && playState != 1 &&
                            !blockedRight && playState != 5 && !inputLocked) {
                        frameIndex = 0;
                        playState = 1;
                    }
                } else if (mode == 3) {
                    leftHeld = false;
                    if (!climbing && !wallLeft && !pitLeft) {
                        if ((playState == 3) && (facing == 1)) {
                            if (!actionQueued) {
                                actionQueued = true;
                            }
                        } else if (!rightHeld && playState != 1 &&
                                playState != 5 && playState != 3 && playState != 6 &&
                                frameIndex != 15) {
                            // Reached only when not in playState 3, 5 or 6 and not in fall pose 15,
                            // so a walk cannot start mid-fall, mid-shot or at the end of a ledge climb.
                            frameIndex = 0;
                            playState = 1;
                        }
                    }
                }

                break;
            // RIGHT mirrors LEFT, with blockedLeft, wallRight and pitRight as its blocks.
            case 5:
                //key right (54)

                if (levelComplete || missionState != 0) {
                    break;
                }
                if (mode == 2) {
                    rightHeld = false;
                    if (!leftHeld && playState != 2 &&
                            !blockedLeft && playState != 5 &&
                            !inputLocked) {
                        frameIndex = 0;
                        playState = 2;
                    }
                } else if (mode == 3) {
                    rightHeld = false;
                    if (!climbing && !wallRight && !pitRight) {
                        if ((playState == 3) && (facing == 2)) {
                            if (!actionQueued) {
                                actionQueued = true;
                            }
                        } else if (!leftHeld && playState != 2 &&
                                playState != 5 && playState != 3 &&
                                playState != 6 && frameIndex != 15) {
                            frameIndex = 0;
                            playState = 2;
                        }
                    }
                }

                break;

            // DOWN: in mode 2 it starts or reverses a ramp descent; in mode 3 it only holds pose
            // 16.
            case 6:
                //key down (56)

                if (levelComplete || missionState != 0) {
                    break;
                }
                // A latch at a ramp top starts a descent and locks input. With no latch, standing
                // only switches to pose 16 in place, since the descent code moves only while a
                // latch holds.
                if (mode == 2) {
                    if (rightLatched || downLatched) {
                        playState = 4;
                        inputLocked = true;
                    } else if (!rightLatched && !downLatched) {
                        if (playState == 0) {
                            playState = 4;
                            frameIndex = 16;
                        }
                    }
                    // If an ascent is under way, it is turned round: lane steps up one so the
                    // descent stops at the floor it came from, facing flips and the matching
                    // down-type latch is set.
                    if (upLatched && inputLocked) {
                        if (lane == 1) {
                            lane = 2;
                        } else if (lane == 2) {
                            lane = 3;
                        }
                        playState = 4;
                        facing = 1;
                        rightLatched = true;
                        upLatched = false;
                    }
                    if (leftLatched && inputLocked) {
                        if (lane == 1) {
                            lane = 2;
                        } else if (lane == 2) {
                            lane = 3;
                        }
                        playState = 4;
                        facing = 2;
                        downLatched = true;
                        leftLatched = false;
                    }
                } else if (mode == 3) {
                    // In mode 3, down from standing off a ladder holds pose 16 until any key is
                    // released.
                    if (playState == 0 && !climbing) {
                        playState = 4;
                        frameIndex = 16;
                    }
                }
                break;

            // FIRE has three roles. During play it starts a fire sequence from standing. After a
            // level end it scores the level and loads the other mode. After a mission end, the
            // first press scores and shows the total and the second returns to the menu.
            case 8: //fire (53)

                if (!levelComplete && missionState == 0) {
                    if (mode == 2) {
                        if (playState == 0 && fireStep == 0) {
                            playState = 5;
                        }
                    } else if (mode == 3) {
                        // Mode 3 also refuses to fire on a ladder, against a wall or pit edge, or
                        // in the fall pose 15.
                        if (playState == 0 && fireStep == 0 && !climbing &&
                                !wallRight && !wallLeft && !pitRight && !pitLeft
                                && frameIndex != 15) {
                            playState = 5;
                        }
                    }
                } else if (levelComplete && missionState == 0) {

                    // timeMs adds scrollSpeed on every playing frame, so it grows while scrolling
                    // right and shrinks while scrolling left. timeSpent rises once every 5 frames.
                    // The time part counts only when positive. With timeMs 400, timeSpent 50,
                    // bonus 100 and kills 0, the score gains 350 + 2000 = 2350; if timeSpent
                    // had reached 400, only the 2000 would be added.
                    if (timeMs - timeSpent <= 0) {
                        score += (bonus * 20) + (kills * 100);
                    } else {
                        score += (timeMs - timeSpent) + (bonus * 20) + (kills * 100);
                    }
                    splashFlag = false;
                    levelComplete = false;
                    // Completing a level swaps the mode, so play alternates between the ramp scene
                    // and the staged platforms. The timers restart and the title canvas is shown
                    // in its loading state.
                    if (mode == 2) {
                        mode = 3;
                    } else if (mode == 3) {
                        mode = 2;
                    }
                    ScoreTable.mode = mode;
                    ScoreTable.reset();
                    timeMs = 0;
                    timeSpent = 0;
                    midlet.titleCanvas.loadProgress = 0;
                    midlet.titleCanvas.loading = true;
                    midlet.display.setCurrent(midlet.titleCanvas);
                } else if (missionState == 1 || missionState == 2) {
                    // After a mission ends, the first press adds this level's score once and shows
                    // the total; the second hides it and leaves through returnToMenu.
                    splashFlag = false;

                    if (!showTotalScore) {
                        if (timeMs - timeSpent <= 0) {
                            score += (bonus * 20) + (kills * 100);
                        } else {
                            score += (timeMs - timeSpent) + (bonus * 20) + (kills * 100);
                        }
                        showTotalScore = true;
                    } else if (showTotalScore) {
                        showTotalScore = false;
                        returnToMenu();
                    }
                }

                break;
            default:
                // Menu keys, codes −6, 21, −21 and '*' (42), open the submenu unless the game is
                // paused.
                if (key == -6 || key == 42 || key == 21 || key == -21 || key == 42) {//menu
                    if (!paused) {
                        midlet.menuCanvas.selected = 0;
                        midlet.menuCanvas.state = "submenu";
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                } else if (key == -7 || key == 35 || key == 22 || key == -22 || key == 35) {//pause
                    if (!levelComplete) {
                        if (paused) {
                            paused = false;
                        } else if (!paused) {
                            paused = true;
                        }
                    }
                }
                //key 2 (50)
                if (key == 50 || key == 50) {//up

                    // Digit '2' (code 50) repeats the UP action for presses that getGameAction
                    // left in default; break here leaves the whole switch.
                    if (levelComplete || missionState != 0) {
                        break;
                    }
                    if (mode == 2) {
                        if (leftLatched || upLatched) {
                            playState = 3;
                            inputLocked = true;
                        }
                        if (downLatched && inputLocked) {
                            if (lane == 2) {
                                lane = 1;
                            } else if (lane == 3) {
                                lane = 2;
                            }
                            playState = 3;
                            facing = 1;
                            leftLatched = true;
                            downLatched = false;
                        }
                        if (rightLatched && inputLocked) {
                            if (lane == 2) {
                                lane = 1;
                            } else if (lane == 3) {
                                lane = 2;
                            }
                            playState = 3;
                            facing = 2;
                            upLatched = true;
                            rightLatched = false;
                        }
                    } else if (mode == 3) {
                        if ((moveRightReady || moveLeftReady) && !climbing) {
                            if ((moveRightReady || moveLeftReady) && !climbing && playState == 0) {
                                climbing = true;
                                facing = 0;
                                chestFrame = 1;
                            }
                        } else if (!climbing) {
                            if (!spikeHitRight && !spikeHitLeft || pitHitRight || pitHitLeft) {
                                playState = 3;
                                frameIndex = 16;
                                scrollSpeed = 0;
                            } else {
                                playState = 6;
                                frameIndex = 13;
                            }
                        }
                    }
                } else if (key == 52 || key == 52) {//key left (52)


                    // Digit '4' (code 52) repeats the LEFT action.
                    if (levelComplete || missionState != 0) {
                        break;
                    }
                    if (mode == 2) {
                        leftHeld = false;
                        if (!rightHeld && playState != 1 &&
                                !blockedRight && playState != 5 && !inputLocked) {


                            frameIndex = 0;
                            playState = 1;
                        }
                    } else if (mode == 3) {
                        leftHeld = false;
                        if (!climbing && !wallLeft && !pitLeft) {
                            if ((playState == 3) && (facing == 1)) {
                                if (!actionQueued) {
                                    actionQueued = true;
                                }
                            } else if (!rightHeld && playState != 1 &&
                                    playState != 5 && playState != 3 && playState != 6 &&
                                    frameIndex != 15) {
                                frameIndex = 0;
                                playState = 1;
                            }
                        }
                    }

                } else if (key == 54 || key == 54) {//key right (54)

                    // Digit '6' (code 54) repeats the RIGHT action.
                    if (levelComplete || missionState != 0) {
                        break;
                    }
                    if (mode == 2) {
                        rightHeld = false;
                        if (!leftHeld && playState != 2 &&
                                !blockedLeft && playState != 5 &&
                                !inputLocked) {
                            frameIndex = 0;
                            playState = 2;
                        }
                    } else if (mode == 3) {
                        rightHeld = false;
                        if (!climbing && !wallRight && !pitRight) {
                            if ((playState == 3) && (facing == 2)) {
                                if (!actionQueued) {
                                    actionQueued = true;
                                }
                            } else if (!leftHeld && playState != 2 &&
                                    playState != 5 && playState != 3 &&
                                    playState != 6 && frameIndex != 15) {
                                frameIndex = 0;
                                playState = 2;
                            }
                        }
                    }

                } else if (key == 56 || key == 56) {//key down (56)

                    // Digit '8' (code 56) repeats the DOWN action.
                    if (levelComplete || missionState != 0) {
                        break;
                    }
                    if (mode == 2) {
                        if (rightLatched || downLatched) {
                            playState = 4;
                            inputLocked = true;
                        } else if (!rightLatched && !downLatched) {
                            if (playState == 0) {
                                playState = 4;
                                frameIndex = 16;
                            }
                        }
                        if (upLatched && inputLocked) {
                            if (lane == 1) {
                                lane = 2;
                            } else if (lane == 2) {
                                lane = 3;
                            }
                            playState = 4;
                            facing = 1;
                            rightLatched = true;
                            upLatched = false;
                        }
                        if (leftLatched && inputLocked) {
                            if (lane == 1) {
                                lane = 2;
                            } else if (lane == 2) {
                                lane = 3;
                            }
                            playState = 4;
                            facing = 2;
                            downLatched = true;
                            leftLatched = false;
                        }
                    } else if (mode == 3) {
                        if (playState == 0 && !climbing) {
                            playState = 4;
                            frameIndex = 16;
                        }
                    }
                } else if (key == 53 || key == 53) { //fire (53)

                    // Digit '5' (code 53) repeats the FIRE action, including both end-of-level
                    // steps.
                    if (!levelComplete && missionState == 0) {
                        if (mode == 2) {
                            if (playState == 0 && fireStep == 0) {
                                playState = 5;
                            }
                        } else if (mode == 3) {
                            if (playState == 0 && fireStep == 0 && !climbing &&
                                    !wallRight && !wallLeft && !pitRight &&
                                    !pitLeft && frameIndex != 15) {
                                playState = 5;
                            }
                        }
                    } else if (levelComplete && missionState == 0) {

                        if (timeMs - timeSpent <= 0) {
                            score += (bonus * 20) + (kills * 100);
                        } else {
                            score += (timeMs - timeSpent) + (bonus * 20) + (kills * 100);
                        }
                        splashFlag = false;
                        levelComplete = false;
                        if (mode == 2) {
                            mode = 3;
                        } else if (mode == 3) {
                            mode = 2;
                        }
                        ScoreTable.mode = mode;
                        ScoreTable.reset();
                        timeMs = 0;
                        timeSpent = 0;
                        midlet.titleCanvas.loadProgress = 0;
                        midlet.titleCanvas.loading = true;
                        midlet.display.setCurrent(midlet.titleCanvas);
                    } else if (missionState == 1 || missionState == 2) {
                        splashFlag = false;

                        if (!showTotalScore) {
                            if (timeMs - timeSpent <= 0) {
                                score += (bonus * 20) + (kills * 100);
                            } else {
                                score += (timeMs - timeSpent) + (bonus * 20) + (kills * 100);
                            }
                            showTotalScore = true;
                        } else if (showTotalScore) {
                            showTotalScore = false;
                            returnToMenu();
                        }
                    }
                }
                break;
        } //end switch
    }
}

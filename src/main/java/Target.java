import javax.microedition.lcdui.Graphics;

/**
 * An enemy that waits for the player, plays an intro, then patrols, fires one bullet at a time and
 * goes down after two hits. Its screen x is always gameCanvas.scrollX + xOffset. In updateAndDraw,
 * type only decides whether the intro sprites are drawn.
 */
public final class Target 
{	
   
   // ────────────────────────────────────────────────
   // Position / Movement
   // ────────────────────────────────────────────────
   int xOffset;            // Horizontal world position (relative to origin)
   int yPos;               // Vertical position (screen-relative)
   int maxSteps;           // Number of patrol steps before direction change
   int direction;          // 1 = left, 2 = right
   int side;               // Which lane/side this target belongs to
   boolean active;         // True once the intro animation is over and the target patrols
   
   // ────────────────────────────────────────────────
   // Animation & State
   // ────────────────────────────────────────────────
   int frame;              // Current sprite frame index
   boolean downed;         // True once the player's shots have brought the target down
   boolean firing;         // True while the target fires at the player
   int stepCounter;        // Counts steps taken in current direction
   int hitCount;           // Counts ticks while firing; a bullet leaves on the first
   int animIndex;          // Alternates between the two intro frames
   
   // ────────────────────────────────────────────────
   // Combat / Projectiles
   // ────────────────────────────────────────────────
   int bulletX;            // Projectile screen X position
   int bulletY;            // Projectile screen Y position
   boolean bulletActive;   // True while projectile is traveling
   int shotsLeft;          // Hits the target can still take, drawn as its health bar
   
   // ────────────────────────────────────────────────
   // Death / Intro animation
   // ────────────────────────────────────────────────
   int deadFrames;         // Counts ticks after being brought down (used in death animation)
   int spriteIndex;        // Current frame of the intro animation
   int spawnX;             // Spawn xOffset, where the intro sprite is drawn
   int baseY;              // Spawn yPos, where the intro sprite is drawn
   
   int introToggles;       // Counts intro frame toggles; after five the target becomes active
   boolean engaged;        // True once the player came close enough to start the intro
   
   // ────────────────────────────────────────────────
   // Internal / debounce / state tracking
   // ────────────────────────────────────────────────
   boolean wasInRange;     // Keeps the same target from stopping the player repeatedly
   
   // ────────────────────────────────────────────────
   // References / dependencies
   // ────────────────────────────────────────────────
   private GameCanvas gameCanvas;
	
	/**
	 * Constructor – resets the target's state.
	 * Targets of type 1, 4, 5, 6 and 9 also remember their spawn position.
	 */
	Target(int type, int x, int y, int steps, int dir, int sideParam,
           boolean federal, GameCanvas canvas)
    {
        // Owning game canvas
        this.gameCanvas = canvas;

        // Initialize basic world & screen position
        xOffset   = x;    // relative to current world origin
        yPos      = y;    // fixed vertical screen position

        // Movement pattern
        maxSteps  = steps; // distance before direction change (patrol range)
        direction = dir;  // 1 = left, 2 = right
        side      = sideParam; // lane / row index

        // Combat & state flags
        active    = false;

        // Animation frame counter (used for patrol/attack frames)
        frame     = 0;

        // Action flags
        downed    = false;  // brought-down state
        firing    = false;  // firing state
        hitCount  = 0;      // tick counter while firing

        // Projectile tracking (bullet physics)
        bulletX      = 0;
        bulletY      = 0;
        bulletActive = false;

        // Death animation timer
        deadFrames = 0;

        // Initial health
        shotsLeft = 2;

        if (type == 1 || type == 4 || type == 5 || type == 6 || type == 9) {
            // Save spawn position for the intro sprite
            spawnX = xOffset;
            baseY   = yPos;
        }
    }

	
	/**
	 * Draws and advances logic for one target on screen.
	 * Handles intro, patrol, detection, attack, bullet physics, and death states.
	 */
	public final void updateAndDraw(int type, Graphics g) 
{

    // ────────────────────────────────────────────────
    // Intro sprites for target types 1, 4, 5, 6 and 9 in mode 2
    // ────────────────────────────────────────────────
	
	if (gameCanvas.mode == 2 
        && (type == 1 || type == 4 || type == 5 || type == 6 || type == 9))
    {
        // Only draw the toggling frame while the intro is running
        if (!active) {
            // The intro sprites stay anchored at (spawnX, baseY) rather than at xOffset, so they
            // do not follow the patrol. The spriteIndex frame is still drawn after activation
            // while it rewinds.
            g.drawImage(
                gameCanvas.oppFrontImages[animIndex],
                gameCanvas.scrollX + spawnX,
                baseY,
                Graphics.HCENTER | Graphics.BOTTOM
            );
        }

        // Draw the current intro frame
        g.drawImage(
            gameCanvas.doorImages[spriteIndex],
            gameCanvas.scrollX + spawnX,
            baseY,
            Graphics.HCENTER | Graphics.BOTTOM
        );
    }

    // ────────────────────────────────────────────────
    // Intro – waits for the player, then plays its animation
    // ────────────────────────────────────────────────
    if (!active)
	{

        // Trigger engagement when the player comes within detection range
        if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) < 130
            && engaged == false)
        {
            // The tick that sets engaged does nothing else, and the intro starts on the following
            // ticks.
            engaged = true;
        }
        else if (engaged)
        {
            // Advance the intro animation every third tick
            if (gameCanvas.frameTick % 3 == 0 
                && gameCanvas.frameTick > 5 
                && spriteIndex < 3)
            {
                // frameTick must be above 5 and a multiple of 3, so spriteIndex climbs from 0 to 3
                // over three such ticks.
                spriteIndex++;

                // Intro done: become active if the player is in this lane
                if (spriteIndex >= 3 && gameCanvas.lane == side)
                {
                    // If the player shares the lane when the intro reaches frame 3, the toggling
                    // phase is skipped. Returning skips drawing on the activation tick, and from
                    // then on the intro frames rewind to 0, one per multiple-of-3 tick.
                    active = true;
                    return;
                }
            }
            else if (gameCanvas.frameTick % 6 == 0 
                     && spriteIndex >= 3)
            {
                // Each frameTick multiple of 6 gives one toggle, and the fifth toggle activates
                // the target.
                introToggles++;

                // Alternate between two intro frames
                if (animIndex == 0)      animIndex = 1;
                else if (animIndex == 1) animIndex = 0;

                // Become active after five toggles
                if (introToggles > 4)
                {
                    active = true;
                    return;
                }
            }
        }
    }

    // ────────────────────────────────────────────────
    // Active target – patrol, attack and death
    // ────────────────────────────────────────────────
    else if (active)
    {
        // Rewind the intro sprite
        if (gameCanvas.frameTick % 3 == 0 && spriteIndex > 0)
            spriteIndex--;

        // ────────────────────────────────────────────────
        // Stop the player when walking into the target
        // ────────────────────────────────────────────────
        if (gameCanvas.lane == side && !gameCanvas.inputLocked)
        {
            // Blocking applies only in the target's lane while input is unlocked. Facing 2 is
            // stopped through leftHeld and facing 1 through rightHeld, so a flag that is already
            // set skips the stop.
            if (gameCanvas.facing == 2 && !wasInRange)
            {
                if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) < 40
                    && !gameCanvas.leftHeld)
                {
                    if (gameCanvas.fireStep != 0)
                        gameCanvas.fireStep = 0;

                    gameCanvas.leftHeld = true;
                    // wasInRange allows one stop per approach. It clears at 40 px or more, or when
                    // the death animation releases the player.
                    wasInRange = true;
                    gameCanvas.playState = 0;
                    gameCanvas.pendingTurn = false;

                    // Snap to specific idle frame
                    gameCanvas.frameIndex = 6;
                    gameCanvas.scrollSpeed = 0;
                }
            }

            // Symmetric case – other facing
            else if (gameCanvas.facing == 1 && !wasInRange)
            {
                if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) < 40
                    && !gameCanvas.rightHeld)
                {
                    if (gameCanvas.fireStep != 0)
                        gameCanvas.fireStep = 0;

                    gameCanvas.rightHeld = true;
                    wasInRange = true;
                    gameCanvas.playState = 0;
                    gameCanvas.pendingTurn = false;

                    gameCanvas.frameIndex = 6;
                    gameCanvas.scrollSpeed = 0;
                }
            }

            // Reset wasInRange when the player moves far enough away
            if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) >= 40)
                wasInRange = false;
        }

        // ────────────────────────────────────────────────
        // Attack / animation state machine (frame-based)
        // ────────────────────────────────────────────────
        if (gameCanvas.frameTick % 4 == 0)
        {
            // NORMAL PATROL MODE
            if (downed == false
                && gameCanvas.levelComplete == false
                && gameCanvas.missionState == 0)
            {
                // The state machine advances only on frameTick multiples of 4. stepCounter is
                // raised before the test, so a leg lasts maxSteps + 1 steps: maxSteps 10 gives 11
                // steps of 4 px, 44 px in all. A direction of 0, as the constructor leaves it,
                // neither moves nor draws the target.
                if (firing == false)
                {
                    // Count movement steps
                    stepCounter++;

                    // Move left
                    if (direction == 1)
                    {
                        xOffset -= 4;
                        if (stepCounter > maxSteps)
                        {
                            direction = 2;
                            stepCounter = 0;
                        }
                    }
                    // Move right
                    else if (direction == 2)
                    {
                        xOffset += 4;
                        if (stepCounter > maxSteps)
                        {
                            direction = 1;
                            stepCounter = 0;
                        }
                    }

                    // Cycle walking frames
                    frame++;
                    // Frames 0-3 form the walk cycle. The firing test runs only when the cycle
                    // wraps, once every four state ticks, and needs the target on screen between x
                    // 0 and 118.
                    if (frame > 3)
                    {
                        frame = 0;

                        // Start firing if player is close and in same lane
                        if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) < 90
                            && gameCanvas.lane == side
                            && !gameCanvas.inputLocked
                            && gameCanvas.scrollX + xOffset > 0
                            && gameCanvas.scrollX + xOffset < 118)
                        {
                            // Once firing starts, the target turns toward the player. It faces
                            // right when the player is at or to the right of it and left
                            // otherwise, the same for both facings.
                            firing = true;

                            // Turn to face player
                            if (gameCanvas.facing == 1)
                            {
                                if (gameCanvas.playerX - (gameCanvas.scrollX + xOffset) >= 0)
                                {
                                    if (direction == 1)
                                    {
                                        direction = 2;
                                        // Turning mid-leg mirrors the counter: with maxSteps 10, a
                                        // count of 3 becomes 7, so the next leg lasts 4 steps.
                                        stepCounter = maxSteps - stepCounter;
                                    }
                                    else if (direction == 2)
                                    {
                                        direction = 2;
                                    }
                                }
                                else if (gameCanvas.playerX - (gameCanvas.scrollX + xOffset) < 0)
                                {
                                    if (direction == 1)
                                    {
                                        direction = 1;
                                    }
                                    else if (direction == 2)
                                    {
                                        direction = 1;
                                        stepCounter = maxSteps - stepCounter;
                                    }
                                }
                            }
                            else if (gameCanvas.facing == 2)
                            {
                                // Same turning logic for the other facing
                                if (gameCanvas.playerX - (gameCanvas.scrollX + xOffset) >= 0)
                                {
                                    if (direction == 1)
                                    {
                                        direction = 2;
                                        stepCounter = maxSteps - stepCounter;
                                    }
                                    else if (direction == 2)
                                    {
                                        direction = 2;
                                    }
                                }
                                else if (gameCanvas.playerX - (gameCanvas.scrollX + xOffset) < 0)
                                {
                                    if (direction == 1)
                                    {
                                        direction = 1;
                                    }
                                    else if (direction == 2)
                                    {
                                        direction = 1;
                                        stepCounter = maxSteps - stepCounter;
                                    }
                                }
                            }
                        }
                    }
                }

                // Currently firing at the player
                else if (firing == true)
                {
                    // The firing cycle lasts six state ticks. hitCount 1 fires with frame 5, 2-6
                    // aim with frame 4, and 6 resets to 0, so a bullet leaves every 24 frameTicks.
                    hitCount++;

                    // On the first tick → launch projectile
                    if (hitCount == 1)
                    {
                        frame = 5; // firing frame

                        if (direction == 1)
                            bulletX = gameCanvas.scrollX + xOffset - 10;
                        else if (direction == 2)
                            bulletX = gameCanvas.scrollX + xOffset + 10;

                        // The bullet starts 10 px ahead of the target and 22 px above yPos, the
                        // bottom of the sprite. Each target owns one bullet, so a new shot moves
                        // it back to the muzzle even if the last one is still flying.
                        bulletY = yPos - 22;
                        bulletActive = true;
                    }
                    else
                    {
                        frame = 4; // aiming frame
                        if (hitCount > 5)
                            hitCount = 0;
                    }

                    // Stop attacking if player left range
                    if (Math.abs(gameCanvas.scrollX + xOffset - gameCanvas.playerX) >= 90
                        || gameCanvas.lane != side
                        || gameCanvas.inputLocked
                        || gameCanvas.scrollX + xOffset <= 0
                        || gameCanvas.scrollX + xOffset >= 118)
                    {
                        // This is the exact negation of the start test, so firing ends as soon as
                        // any start condition fails.
                        firing = false;
                    }
                }
            }

            // DEATH ANIMATION MODE
            else if (downed)
            {
                // deadFrames counts state ticks, so each step lasts four frameTicks.
                deadFrames++;

                // Knocked backward
                if (deadFrames == 1 || deadFrames == 2)
                {
                    // Knockback happens only on death ticks 1 and 2, 10 px each against the
                    // facing, 20 px in all.
                    frame = 6;
                    if (direction == 1)
                        xOffset += 10;
                    else if (direction == 2)
                        xOffset -= 10;
                }
                else if (deadFrames == 3)
                {
                    frame = 7;
                }

                // After short animation, release the player
                if (deadFrames >= 5)
                {
                    // From death tick 5 on, both held flags and wasInRange are cleared on every
                    // state tick, which releases a player this target stopped.
                    gameCanvas.leftHeld = false;
                    gameCanvas.rightHeld = false;
                    wasInRange = false;
                }
            }
        }

        // ────────────────────────────────────────────────
        // Sprite rendering logic
        // ────────────────────────────────────────────────
        if (!downed)
        {
            // Normal patrol/attack frames
            if (direction == 1)
                g.drawImage(gameCanvas.oppImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
            else if (direction == 2)
                g.drawImage(gameCanvas.oppFlipImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
        }
        else if (downed)
        {
            // Death animation rendering (blinks after the third tick)
            if (direction == 1)
            {
                // After death tick 3, the sprite is drawn only on frameTick multiples of 3, which
                // makes it blink.
                if (deadFrames <= 3)
                    g.drawImage(gameCanvas.oppImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
                else if (deadFrames > 3 && gameCanvas.frameTick % 3 == 0)
                    g.drawImage(gameCanvas.oppImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else if (direction == 2)
            {
                if (deadFrames <= 3)
                    g.drawImage(gameCanvas.oppFlipImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
                else if (deadFrames > 3 && gameCanvas.frameTick % 3 == 0)
                    g.drawImage(gameCanvas.oppFlipImages[frame], gameCanvas.scrollX + xOffset, yPos, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        // ────────────────────────────────────────────────
        // Health bar (red bar above head – drawn in current lane)
        // ────────────────────────────────────────────────
        if (gameCanvas.lane == side
            && gameCanvas.scrollX + xOffset > -20
            && gameCanvas.scrollX + xOffset < 140
            && deadFrames <= 3)
        {
            // At full health, 2, the red line spans 32 px over the 32x2 black backing. A value of
            // 1 draws 16 px and 0 leaves only the black. The bar disappears after death tick 3.
            g.setColor(0, 0, 0);
            g.fillRect(gameCanvas.scrollX + xOffset - 16, yPos - 32, 32, 2);

            g.setColor(255, 0, 0);

            if (shotsLeft > 0)
                g.drawRect(gameCanvas.scrollX + xOffset - 16, yPos - 32, 16 * shotsLeft, 1);
        }

        // ────────────────────────────────────────────────
        // Bullet / projectile flight & collisions
        // ────────────────────────────────────────────────
        if (bulletActive)
        {
            // Move bullet
            if (direction == 1)
                bulletX -= 10;
            else if (direction == 2)
                bulletX += 10;

            // Draw bullet sprite
            if (hitCount >= 1)
            {
                // Nothing is drawn while hitCount is 0, between the reset and the next shot,
                // though the bullet still moves 10 px per call and still collides.
                if (direction == 1)
                    g.drawImage(gameCanvas.fireImages[1], bulletX, bulletY, Graphics.TOP | Graphics.LEFT);
                else if (direction == 2)
                    g.drawImage(gameCanvas.fireFlipImages[1], bulletX, bulletY, Graphics.TOP | Graphics.LEFT);
            }

            // Collision with player
            if (!gameCanvas.playerHit && gameCanvas.playState != 4)
            {
                // playerHit is only a scratch result that is set and cleared in the same tick. The
                // player box is 10x20, centred on playerX and starting at playerY - 30. No hit
                // counts while playState is 4, and a hit costs 6 bonus.
                gameCanvas.playerHit = GameCanvas.overlaps(
                    gameCanvas.playerX - 5, gameCanvas.playerY - 30, 10, 20,
                    bulletX, bulletY - 1, 10, 2
                );

                if (gameCanvas.playerHit)
                {
                    gameCanvas.bonus -= 6;
                    gameCanvas.playerHit = false;
                    bulletActive = false;
                    bulletX = -50;
                    bulletY = -50;
                }
            }

            // Despawn if too far
            if (bulletX < -50)
            {
                // Only the left bound retires a bullet here. One flying right stays active until
                // it hits something or the next shot moves it.
                bulletActive = false;
                bulletX = -50;
                bulletY = -50;
            }

            // Bullet stops at obstacles
            if (gameCanvas.mode == 2)
            {
                // Obstacles depend on the mode: four 49x29 signs in mode 2, or the current stage's
                // 28x27 boxes in mode 3. Other modes and stages stop no bullets.
                for (int b = 0; b < 4; b++)
                {
                    if (GameCanvas.overlaps(
                        gameCanvas.scrollX + gameCanvas.signPositions[b][0],
                        gameCanvas.signPositions[b][1],
                        49, 29, bulletX, bulletY - 1, 10, 2))
                    {
                        bulletActive = false;
                        bulletX = -50;
                        bulletY = -50;
                    }
                }
            }

            // Obstacles of the current stage
            else if (gameCanvas.mode == 3)
            {
                int b;
                if (gameCanvas.stage == 1)
                {
                    for (b = 0; b < gameCanvas.stageOneEnemyX.length; b++)
                    {
                        if (GameCanvas.overlaps(
                            gameCanvas.scrollX + gameCanvas.stageOneEnemyX[b],
                            gameCanvas.stageOneEnemyY[b],
                            28, 27, bulletX, bulletY - 1, 10, 2))
                        {
                            bulletActive = false;
                            bulletX = -50;
                            bulletY = -50;
                        }
                    }
                }
                else if (gameCanvas.stage == 2)
                {
                    for (b = 0; b < gameCanvas.stageTwoEnemyX.length; b++)
                    {
                        if (GameCanvas.overlaps(
                            gameCanvas.scrollX + gameCanvas.stageTwoEnemyX[b],
                            gameCanvas.stageTwoEnemyY[b],
                            28, 27, bulletX, bulletY - 1, 10, 2))
                        {
                            bulletActive = false;
                            bulletX = -50;
                            bulletY = -50;
                        }
                    }
                }
                else if (gameCanvas.stage == 3)
                {
                    for (b = 0; b < gameCanvas.stageThreeEnemyX.length; b++)
                    {
                        if (GameCanvas.overlaps(
                            gameCanvas.scrollX + gameCanvas.stageThreeEnemyX[b],
                            gameCanvas.stageThreeEnemyY[b],
                            28, 27, bulletX, bulletY - 1, 10, 2))
                        {
                            bulletActive = false;
                            bulletX = -50;
                            bulletY = -50;
                        }
                    }
                }
            }
        }

        // ────────────────────────────────────────────────
        // Player shooting the target (bullet collision)
        // ────────────────────────────────────────────────
        if (downed == false
            && gameCanvas.scrollX + xOffset < 118
            && gameCanvas.scrollX + xOffset > 0)
        {
            // The player's bullet is tested only against an on-screen, standing target whose box
            // starts at its x instead of being centred. The first hit drops shotsLeft to 1 and clears
            // downed. The second sets it to 0, leaves downed true and adds one to kills.
            downed = GameCanvas.overlaps(
                gameCanvas.scrollX + xOffset, yPos - 30, 10, 20,
                gameCanvas.playerBulletX, gameCanvas.playerBulletY - 1, 10, 2
            );

            if (downed && shotsLeft >= 2)
            {
                shotsLeft--;
                downed = false;
                gameCanvas.playerBulletActive = false;
                // Moving the bullet to -50 uses it up, so a target tested later in the same tick
                // cannot be hit by the same shot.
                gameCanvas.playerBulletX = -50;
                gameCanvas.playerBulletY = -50;
            }
            else if (downed && shotsLeft <= 1)
            {
                shotsLeft = 0;
                gameCanvas.playerBulletActive = false;
                gameCanvas.playerBulletX = -50;
                gameCanvas.playerBulletY = -50;
                gameCanvas.kills++;
            }
        }
    }
}

}

/*
 * Drives whole games through Phone: each test gets a freshly started MIDlet, walks the menus with
 * key presses, steps the game one painted frame at a time, and checks GameCanvas fields and the
 * colours of the last frame. Many tests set scrollX, playerX, playerY, lane or facing directly to
 * put the player at a spot instead of walking there. Level 1 runs in mode 2 and level 2 in mode 3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Loading and playing the levels, the level ends, pause and the in-game menu. */
public class GameTest {

	/**
	 * Colour looked for in a box around the player to tell whether the sprite was drawn in the
	 * last frame.
	 */
	private static final int PLAYER = 0x0050FF;

	private final Phone phone = new Phone();
	/**
	 * Read once; the tests rely on the same GameCanvas being shown again for later levels and new
	 * games.
	 */
	private final GameCanvas game = phone.midlet.gameCanvas;

	@Test
	public void loadingLevelOneSetsEverythingUp() {
		// The first 5 opens the level menu from the main menu, the second picks level 1 and starts
		// its loading.
		phone.toMenu().key(Canvas.KEY_NUM5).key(Canvas.KEY_NUM5);
		assertTrue(phone.midlet.titleCanvas.loading);
		// After 5 frames the red loading bar has started; 18 more, 23 in all as in
		// Phone.startLevel, finish loading and show the story page.
		phone.paint(5);
		assertTrue("the loading bar fills", phone.shows(0xFF0000, 8, 113, 20, 2));
		phone.paint(18);
		assertFalse(phone.midlet.titleCanvas.loading);
		assertTrue("the story page", phone.shows(TextDraw.altFont, 10, 5, 108, 100));
		phone.key(Canvas.KEY_NUM5);
		assertSame(game, phone.current());

		assertEquals(20, game.playerX);
		assertEquals(116, game.playerY);
		assertEquals(2, game.facing);
		assertEquals(1, game.lane);
		assertEquals(100, game.bonus);
		assertEquals(1165, game.exitOffset);
		assertEquals(40, game.exitPosY);
		// Actors 0 to 10 start at their enemySpawns rows with two shots each; actors 1, 4, 5, 6
		// and 9 start inactive.
		for (int i = 0; i < 11; i++) {
			assertEquals(game.enemySpawns[i][0], game.actors[i].xOffset);
			assertEquals(game.enemySpawns[i][1], game.actors[i].yPos);
			assertEquals(2, game.actors[i].shotsLeft);
			boolean door = i == 1 || i == 4 || i == 5 || i == 6 || i == 9;
			assertEquals("actor " + i + " comes out of its door", door, !game.actors[i].active);
		}
		Object[] images = { game.arrowUpImage, game.arrowDownImage, game.arrowRightImage, game.arrowLeftImage,
				game.healthImage, game.hillImage, game.tallImage, game.shortImage, game.signImage };
		for (int i = 0; i < images.length; i++) {
			assertNotNull("image " + i, images[i]);
		}
		Object[][] frames = { game.fireImages, game.fireFlipImages, game.oppImages, game.oppFlipImages,
				game.brickImages, game.doorImages, game.oppFrontImages };
		for (int i = 0; i < frames.length; i++) {
			for (int j = 0; j < frames[i].length; j++) {
				assertNotNull("frames " + i + "," + j, frames[i][j]);
			}
		}
		for (int j = 1; j < 5; j++) {
			assertNotNull(game.scenery[j]);
		}
		phone.paint(1);
		assertTrue("the player is drawn", phone.shows(PLAYER, 15, 90, 10, 20));
	}

	@Test
	public void levelOneWalkSignRampsFireEnemyAndExitIntoLevelTwo() {
		phone.toMenu().startLevel();
		phone.press(Phone.RIGHT).paint(10).release(Phone.RIGHT);
		// Ten frames of held right moved the world by 40, so 4 px a frame.
		assertEquals("the world scrolls", -40, game.scrollX);
		assertTrue(phone.paintUntil(() -> game.playState == 0, 12));

		// At scrollX -680 the player walks into a sign: blockedLeft is set while moving right, and
		// a further right press leaves scrollX where it stopped.
		game.scrollX = -680;
		phone.press(Phone.RIGHT).paint(10).release(Phone.RIGHT);
		assertTrue("a sign blocks", game.blockedLeft);
		int blockedAt = game.scrollX;
		phone.key(Phone.RIGHT).paint(5);
		assertEquals(blockedAt, game.scrollX);

		Target enemy = game.actors[0];
		for (int shot = 1; shot <= 2; shot++) {
			// Puts the enemy where xOffset + scrollX is 80, in front of the player; each shot sets
			// playState 5, takes one from shotsLeft on the hit, then waits for playState and
			// fireStep to return to 0.
			game.scrollX = 80 - enemy.xOffset;
			phone.key(Phone.FIRE);
			assertEquals(5, game.playState);
			final int left = 2 - shot;
			assertTrue("shot " + shot + " hits", phone.paintUntil(() -> enemy.shotsLeft == left, 20));
			assertTrue(phone.paintUntil(() -> game.playState == 0 && game.fireStep == 0, 20));
		}
		assertTrue("down after two hits", enemy.downed);
		assertEquals(1, game.kills);
		assertTrue(phone.paintUntil(() -> enemy.deadFrames > 5, 40));

		// On lane 2 at height 74, facing 1, at scrollX -1132 one frame latches rightLatched; 14
		// frames of down then end at 116 on lane 1.
		game.scrollX = -1132;
		game.playerY = 74;
		game.lane = 2;
		game.facing = 1;
		phone.paint(1);
		assertTrue(game.rightLatched);
		phone.press(Phone.DOWN).paint(14).release(Phone.DOWN);
		assertEquals("down the ramp", 116, game.playerY);
		assertEquals(1, game.lane);
		phone.paintUntil(() -> game.playState == 0, 12);

		// At the ramp foot (scrollX -1070, playerX 20, facing 2) 14 frames of up reach 74 on lane
		// 2, and the player then walks to the exit within 60 frames.
		game.scrollX = -1070;
		game.playerX = 20;
		game.facing = 2;
		phone.paint(1);
		assertTrue(game.upLatched);
		phone.press(Phone.UP).paint(14);
		assertEquals("up the ramp", 74, game.playerY);
		assertEquals(2, game.lane);
		assertTrue("walks on to the exit", phone.paintUntil(() -> game.levelComplete, 60));
		phone.release(Phone.UP);
		phone.paint(20);
		assertTrue("Level End", phone.shows(BigText.font, 0, 60, 128, 20));
		// Fire at the level end returns to the level menu with mode 3 in both GameCanvas and
		// ScoreTable, so level 2 is open; 23 loading frames and 5 then start it with the score
		// kept.
		phone.key(Phone.FIRE);
		int score = game.score;
		assertTrue(score > 0);
		assertSame(phone.midlet.titleCanvas, phone.current());
		assertEquals(3, game.mode);
		assertEquals(3, ScoreTable.mode);
		phone.paint(23).key(Canvas.KEY_NUM5);
		assertSame(game, phone.current());
		assertEquals("the score carries into level 2", score, game.score);
		assertEquals(124, game.playerY);
	}

	/** Climbs the ladder at the right end of the stage, up to the next stage. */
	private void climbOn() {
		// Puts the player at the foot of the ladder at the right end of the stage on lane 1; one
		// frame sets moveLeftReady, up starts the climb, and the helper waits first for stage to
		// go up by one, then for the climb and the transition to end.
		game.scrollX = -640;
		game.playerX = 64;
		game.playerY = 124;
		game.lane = 1;
		phone.paint(1);
		assertTrue(game.moveLeftReady);
		phone.key(Phone.UP);
		assertTrue(game.climbing);
		final int next = game.stage + 1;
		assertTrue(phone.paintUntil(() -> game.stage == next, 60));
		assertTrue(phone.paintUntil(() -> !game.climbing && !game.transitioning, 80));
	}

	@Test
	public void levelTwoJumpLedgeLaddersAndExitToTotalScore() {
		phone.toMenu().startLevelTwo();
		assertEquals(3, game.mode);
		// Up starts a jump (playState 3): 4 frames rise 20 px from 124 to 104 and 5 more bring the
		// player back to 124.
		phone.key(Phone.UP);
		assertEquals(3, game.playState);
		phone.paint(4);
		assertEquals("top of the jump", 104, game.playerY);
		phone.paint(5);
		assertEquals(124, game.playerY);
		assertEquals(0, game.playState);

		// At scrollX -292 the player touches the spike (spikeHitRight); up there starts playState
		// 6, which ends on the ledge at 79 on lane 2.
		game.scrollX = -292;
		phone.paint(1);
		assertTrue(game.spikeHitRight);
		phone.key(Phone.UP);
		assertEquals(6, game.playState);
		assertTrue(phone.paintUntil(() -> game.playState == 0, 20));
		phone.paint(1);
		assertEquals("on the ledge", 79, game.playerY);
		assertEquals(2, game.lane);

		climbOn();
		assertEquals(2, game.stage);
		climbOn();
		assertEquals(3, game.stage);

		// At stage 3, scrollX -640 and playerX 80 reach the goal on the next frame.
		game.scrollX = -640;
		game.playerX = 80;
		phone.paint(1);
		assertEquals("Mission Accomplished", 1, game.missionState);
		phone.paint(20);
		assertTrue(phone.shows(BigText.font, 0, 50, 128, 30));
		phone.key(Canvas.KEY_NUM5).paint(3);
		assertTrue("Total Score", phone.shows(BigText.font, 0, 50, 128, 30));
		// 0x154B00 is the panel green, RGB 21, 75, 0.
		assertEquals(0x154B00, phone.pixel(64, 20));
		phone.key(Canvas.KEY_NUM5);
		// The fresh table holds only zeros, so any positive score is a new best and asks for a
		// name.
		assertTrue("a new best score asks for a name", phone.current() instanceof TopScoreForm);
	}

	@Test
	public void missionFailsAtBonusZeroThenPlayAgainStartsFresh() {
		phone.toMenu().startLevel();
		// A bonus of 0 fails the mission on the next frame; 20 frames later facing is 3 and the
		// player is no longer drawn.
		game.bonus = 0;
		phone.paint(1);
		assertEquals(2, game.missionState);
		assertTrue(game.dying);
		phone.paint(20);
		assertEquals("no longer drawn", 3, game.facing);
		assertTrue(phone.shows(BigText.font, 0, 50, 128, 30));
		phone.key(Canvas.KEY_NUM5).key(Canvas.KEY_NUM5);
		assertEquals(0, game.score);
		assertSame("a score of 0 goes straight to the menu", phone.midlet.menuCanvas, phone.current());
		assertEquals("menu", phone.midlet.menuCanvas.state);

		// Menu 5, level menu 5, 23 loading frames and 5 start level 1 again; the failed state must
		// not carry over, and two frames in a row both show the player, so it does not blink.
		phone.key(Canvas.KEY_NUM5).key(Canvas.KEY_NUM5).paint(23).key(Canvas.KEY_NUM5);
		assertSame(game, phone.current());
		assertEquals(0, game.missionState);
		assertFalse(game.dying);
		assertEquals(2, game.facing);
		phone.paint(1);
		assertTrue("drawn and not blinking", phone.shows(PLAYER, 15, 90, 10, 20));
		phone.paint(1);
		assertTrue(phone.shows(PLAYER, 15, 90, 10, 20));
	}

	@Test
	public void newGameAfterLevelOneStartsAtTheBeginning() {
		phone.toMenu().startLevel();
		// On lane 2 at scrollX -1152 the player is at the exit: one frame, fire, 23 loading frames
		// and 5 start level 2, and climbOn reaches stage 2 with a latch and some time spent.
		game.scrollX = -1152;
		game.playerY = 74;
		game.lane = 2;
		phone.paint(1).key(Phone.FIRE).paint(23).key(Canvas.KEY_NUM5);
		climbOn();
		game.upLatched = true;
		phone.paint(5);
		assertTrue(game.timeSpent > 0);

		// 42 is the star key code; it opens the in-game submenu, where down and fire start a new
		// game from level 1 with score and time at 0.
		phone.key(42);
		assertEquals("submenu", phone.midlet.menuCanvas.state);
		phone.key(Phone.DOWN).key(Phone.FIRE);
		assertSame(phone.midlet.titleCanvas, phone.current());
		assertEquals(0, game.score);
		assertEquals("the time starts again", 0, game.timeSpent);
		phone.key(Canvas.KEY_NUM5).paint(23);
		assertEquals(2, game.mode);
		assertEquals(1, game.stage);
		assertFalse(game.upLatched);
		assertFalse(game.climbing);
		assertEquals(-5, game.scrollY);
		// With level 1 freshly loaded, 10 frames after 5 leave playerX at 20 and scrollX at 0, so
		// the player does not walk as at a level exit.
		phone.key(Canvas.KEY_NUM5).paint(10);
		assertEquals("no exit walk", 20, game.playerX);
		assertEquals(0, game.scrollX);
	}

	@Test
	public void pauseStopsTheGameUntilPressedAgain() {
		phone.toMenu().startLevel();
		// Pound pauses: frameTick stays put over 5 frames and PAUSED is drawn in the highlight
		// colour; -7 resumes and the tick moves on.
		phone.key(Canvas.KEY_POUND);
		int tick = game.frameTick;
		phone.paint(5);
		assertEquals(tick, game.frameTick);
		assertTrue("PAUSED", phone.shows(TextDraw.font, 30, 55, 68, 14));
		phone.key(-7).paint(1);
		assertTrue(game.frameTick > tick);
	}

	@Test
	public void inGameMenuContinuesGoesToTheMenuAndExits() {
		phone.toMenu().startLevel();
		SecretAgentCanvas menu = phone.midlet.menuCanvas;
		// Star opens the submenu and fire on its first row continues; -6 opens it too, and down,
		// down, 5 go to the main menu with row 0 selected, where 5 continues the game.
		phone.key(Canvas.KEY_STAR);
		assertEquals("submenu", menu.state);
		phone.key(Phone.FIRE);
		assertSame("Continue", game, phone.current());

		phone.key(-6).key(Phone.DOWN).key(Phone.DOWN).key(Canvas.KEY_NUM5);
		assertEquals("menu", menu.state);
		assertEquals(0, menu.selected);
		assertTrue(phone.shows(TextDraw.font, 30, 20, 68, 14));
		phone.key(Canvas.KEY_NUM5);
		assertSame("Continue from the main menu", game, phone.current());

		// Up from the first row wraps to the last, Exit, which ends the MIDlet.
		phone.key(Canvas.KEY_STAR).key(Phone.UP).key(Phone.FIRE);
		assertNotSame("Exit", phone.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void idlePlayOpensTheInGameMenu() {
		phone.toMenu().startLevel();
		// 747 frames with no key keep the game on screen; the 748th opens the in-game submenu.
		phone.paint(747);
		assertSame(game, phone.current());
		phone.paint(1);
		assertSame(phone.midlet.menuCanvas, phone.current());
		assertEquals("submenu", phone.midlet.menuCanvas.state);
	}
}

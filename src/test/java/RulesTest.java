/*
 * Checks the game rules under the levels: the static overlaps test on its own, and the rest by
 * putting the player at a spot through GameCanvas fields and stepping painted frames. Most tests
 * start level 1 or level 2 through Phone, then change stage, scrollX or actor fields directly.
 * Marking actors dead by setting deadFrames to 6 keeps them from touching the player.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules the levels rest on: collisions, the bonus, the ramps and the ladders. */
public class RulesTest {

	private final Phone phone = new Phone();
	private final GameCanvas game = phone.midlet.gameCanvas;

	@Test
	public void overlapsCountsCornersAndCentreStrictlyInsideTheFirstBox() {
		// overlaps is true when a corner or the centre of the second box lies strictly inside the
		// first: the second call hits with corner (3, 3), the third only with centre (5, 5), and a
		// box starting at x 10 touches but is not inside 0 to 10.
		assertTrue(GameCanvas.overlaps(0, 0, 10, 10, 5, 5, 20, 20));
		assertTrue("bottom-right corner", GameCanvas.overlaps(0, 0, 10, 10, -5, -5, 8, 8));
		assertTrue("centre only", GameCanvas.overlaps(0, 0, 10, 10, -5, -5, 20, 20));
		assertFalse("on the edge", GameCanvas.overlaps(0, 0, 10, 10, 10, 5, 4, 4));
		// The order matters: no corner of the large box, nor its centre (5, 5), lies inside 0 to
		// 4, but swapped, the small box's corners are inside the large one.
		assertFalse("one-sided", GameCanvas.overlaps(0, 0, 4, 4, -10, -10, 30, 30));
		assertTrue(GameCanvas.overlaps(-10, -10, 30, 30, 0, 0, 4, 4));
	}

	@Test
	public void bonusDrainsOnTheSparksAndFailsTheMissionAtZero() {
		phone.toMenu().startLevelTwo();
		// Actors 12 to 17 are marked dead so that only the sparks at stage 3, scrollX -250, touch
		// the player: the bonus drops by 5 on the first frame, then again 20 frames later, and at
		// 0 the mission fails on the next frame.
		for (int i = 12; i < 18; i++) {
			game.actors[i].deadFrames = 6;
		}
		game.stage = 3;
		game.scrollX = -250;
		game.bonus = 10;
		phone.paint(1);
		assertEquals(5, game.bonus);
		phone.paint(19);
		assertEquals(5, game.bonus);
		phone.paint(1);
		assertEquals(0, game.bonus);
		phone.paint(1);
		assertEquals(2, game.missionState);
	}

	@Test
	public void anEnemyBulletCostsSix() {
		phone.toMenu().startLevel();
		Target enemy = game.actors[0];
		// A live bullet of actor 0 at (30, 95) heading in direction 1, with the enemy placed at
		// 60, hits on one frame: the bonus drops from 100 to 94 and the bullet is removed.
		enemy.bulletActive = true;
		enemy.direction = 1;
		enemy.hitCount = 1;
		enemy.bulletX = 30;
		enemy.bulletY = 95;
		game.scrollX = 60 - enemy.xOffset;
		phone.paint(1);
		assertEquals(94, game.bonus);
		assertFalse(enemy.bulletActive);
	}

	@Test
	public void noShotWhileTouchingTheGapBarrier() {
		phone.toMenu().startLevelTwo();
		// Actors 6 to 11 are marked dead; at stage 2, scrollX -446, height 79, facing 1 the player
		// touches the barrier (pitLeft), so fire does not start a shot, while at -300 it does.
		for (int i = 6; i < 12; i++) {
			game.actors[i].deadFrames = 6;
		}
		game.stage = 2;
		game.scrollX = -446;
		game.playerY = 79;
		game.facing = 1;
		phone.paint(1);
		assertTrue(game.pitLeft);
		phone.key(Phone.FIRE).key(Canvas.KEY_NUM5);
		assertEquals(0, game.playState);
		game.scrollX = -300;
		phone.paint(1).key(Phone.FIRE);
		assertEquals("away from it the shot starts", 5, game.playState);
	}

	/** Fires, presses left halfway through the shot, then fires again once it has ended. */
	private void leftDuringTheShotThenFireAgain() {
		// Three frames into the shot fireStep is past 0, so the left press lands mid-shot.
		phone.key(Phone.FIRE).paint(3);
		assertTrue(game.fireStep > 0);
		phone.key(Phone.LEFT);
		assertEquals("left does not cut the shot short", 5, game.playState);
		assertTrue(phone.paintUntil(() -> game.playState == 0 && game.fireStep == 0, 20));
		phone.key(Phone.FIRE);
		assertEquals("the fire key still works", 5, game.playState);
	}

	@Test
	public void leftDuringAShotInLevelOneLetsItEnd() {
		phone.toMenu().startLevel();
		leftDuringTheShotThenFireAgain();
	}

	@Test
	public void leftDuringAShotInLevelTwoLetsItEnd() {
		phone.toMenu().startLevelTwo();
		leftDuringTheShotThenFireAgain();
	}

	/** Stands on lane 1 at the foot of the ramp of block 4, facing right. */
	private void atRampFoot() {
		// At scrollX -1070 on lane 1 the first frame latches upLatched at the ramp foot.
		phone.toMenu().startLevel();
		game.scrollX = -1070;
		phone.paint(1);
		assertTrue(game.upLatched);
	}

	@Test
	public void releasingStopsARampClimbAndUpGoesOn() {
		atRampFoot();
		// Five frames of up climb from 116 to 101, 3 px a frame; after release the player stays
		// there with input locked, and nine more frames of up reach 74 on lane 2 and unlock input.
		phone.press(Phone.UP).paint(5).release(Phone.UP).paint(3);
		assertEquals(0, game.playState);
		assertEquals(101, game.playerY);
		assertTrue(game.inputLocked);
		assertTrue("the latch holds", game.upLatched);
		phone.press(Phone.UP).paint(9);
		assertEquals(74, game.playerY);
		assertEquals(2, game.lane);
		assertFalse(game.inputLocked);
	}

	@Test
	public void downDuringAClimbGoesBackToTheLaneItLeft() {
		atRampFoot();
		phone.press(Phone.UP).paint(5).release(Phone.UP);
		// Down after a part climb returns to 116 on lane 1 within 8 frames and unlocks input.
		phone.press(Phone.DOWN).paint(8);
		assertEquals(116, game.playerY);
		assertEquals(1, game.lane);
		assertFalse(game.inputLocked);
	}

	@Test
	public void upDuringADescentGoesBackToTheLaneItLeft() {
		phone.toMenu().startLevel();
		game.scrollX = -1132;
		game.playerY = 74;
		game.lane = 2;
		game.facing = 1;
		// From 74 on lane 2, five frames of down descend to 89, 3 px a frame; up then returns to
		// 74 on lane 2.
		phone.paint(1).press(Phone.DOWN).paint(5).release(Phone.DOWN);
		assertEquals(89, game.playerY);
		phone.press(Phone.UP).paint(8);
		assertEquals(74, game.playerY);
		assertEquals(2, game.lane);
	}

	@Test
	public void theLadderBackFadesToThePreviousStageAtItsRightEnd() {
		phone.toMenu().startLevelTwo();
		// At stage 2 with playerX 64 one frame sets moveRightReady, and up climbs the ladder back.
		game.stage = 2;
		game.playerX = 64;
		phone.paint(1);
		assertTrue(game.moveRightReady);
		phone.key(Phone.UP);
		assertTrue(phone.paintUntil(() -> game.transitioning, 40));
		int fades = 0;
		// Paints at most 40 frames while the fade runs, stopping on the frame where the stage
		// changes.
		while (game.stage == 2 && fades++ < 40) {
			phone.paint(1);
		}
		assertEquals(1, game.stage);
		assertEquals(-640, game.scrollX);
		assertEquals(64, game.playerX);
		// When the stage becomes 1 the fade is at least 150 wide and the centre pixel is black;
		// the fade then ends with fadeW 0 and fadePhase 1, and the climb ends at 124.
		assertTrue("the screen is covered when the stage changes", game.fadeW >= 150);
		assertEquals(0x000000, phone.pixel(64, 64));
		assertTrue(phone.paintUntil(() -> !game.transitioning, 30));
		assertEquals(0, game.fadeW);
		assertEquals(1, game.fadePhase);
		assertTrue(phone.paintUntil(() -> !game.climbing, 30));
		assertEquals(124, game.playerY);
	}
}

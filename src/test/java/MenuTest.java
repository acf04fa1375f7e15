/*
 * Checks the start-up sequence and the main menu's screens on the menu canvas, through its state
 * string, selected row, scroll offset and pixels of the last frame. Each test starts from a fresh
 * Phone, so the score table holds its starting values unless the test sets them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the menus and the text screens. */
public class MenuTest {

	private final Phone phone = new Phone();
	private final SecretAgentCanvas menu = phone.midlet.menuCanvas;

	@Test
	public void startShowsLoadingBarIntroStoryThenMenu() {
		assertSame(menu, phone.current());
		// Ten frames into start-up the state is still loading and the loading bar shows blue at
		// (15, 119).
		phone.paint(10);
		assertEquals("loading", menu.state);
		assertEquals(0x0000FF, phone.pixel(15, 119));
		// After the loading bar the intro shows; 5 opens the story page ("gmText") and fire the
		// main menu.
		phone.paint(31).paintLoading();
		assertEquals("intro", menu.state);
		phone.key(Canvas.KEY_NUM5);
		assertEquals("gmText", menu.state);
		phone.key(Phone.FIRE);
		assertEquals("menu", menu.state);
		phone.paint(1);
		assertTrue("the selected row is highlighted", phone.shows(TextDraw.font, 30, 20, 68, 14));
		assertTrue("the other rows are light", phone.shows(TextDraw.altFont, 30, 36, 68, 14));
	}

	@Test
	public void menuMovesAndWrapsBothWays() {
		phone.toMenu();
		// The menu has six rows, 0 to 5: up from 0 wraps to 5 and down from 5 to 0; 2 and 8 move
		// as up and down.
		phone.key(Phone.UP);
		assertEquals(5, menu.selected);
		phone.key(Phone.DOWN);
		assertEquals(0, menu.selected);
		phone.key(Canvas.KEY_NUM2);
		assertEquals(5, menu.selected);
		phone.key(Canvas.KEY_NUM8).key(Canvas.KEY_NUM8);
		assertEquals(1, menu.selected);
	}

	@Test
	public void storyScrollsOnlyWhileTwoOrEightIsHeld() {
		phone.paintLoading().key(Canvas.KEY_NUM5);
		assertEquals("gmText", menu.state);
		// Four frames of held 8 give -20, 5 px a frame, and the 10 frames after release add
		// nothing; two frames of 2 move back by 10.
		phone.press(Canvas.KEY_NUM8).paint(4).release(Canvas.KEY_NUM8).paint(10);
		assertEquals(-20, menu.scrollOffset);
		phone.press(Canvas.KEY_NUM2).paint(2).release(Canvas.KEY_NUM2).paint(10);
		assertEquals(-10, menu.scrollOffset);
	}

	@Test
	public void instructionsAndAboutScrollToTheirEndsAndGoBack() {
		phone.toMenu().key(Phone.DOWN).key(Canvas.KEY_NUM5);
		assertEquals("instruction", menu.state);
		// Thirty frames of down stop at -45, the end of the instructions, and thirty of up stop at
		// 0, not above it.
		phone.press(Phone.DOWN).paint(30).release(Phone.DOWN).paint(5);
		assertEquals(-45, menu.scrollOffset);
		phone.press(Phone.UP).paint(30).release(Phone.UP);
		assertEquals(0, menu.scrollOffset);
		phone.key(Canvas.KEY_POUND);
		assertEquals("menu", menu.state);

		phone.key(Phone.DOWN).key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE);
		assertEquals("about", menu.state);
		// The about page stops at -285 however long 8 is held; -7 goes back like pound.
		phone.press(Canvas.KEY_NUM8).paint(80).release(Canvas.KEY_NUM8);
		assertEquals(-285, menu.scrollOffset);
		phone.key(-7);
		assertEquals("menu", menu.state);
	}

	@Test
	public void topScoreListsFiveEntriesHighestFirst() {
		// Six unsorted entries; opening the top scores sorts both arrays in place together,
		// highest score first.
		ScoreTable.names = new String[] { "Ann", "Bob", "Cy", "Di", "Ed", "Fay" };
		ScoreTable.scores = new int[] { 10, 50, 30, 20, 40, 60 };
		phone.toMenu().key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE);
		assertEquals("topscore", menu.state);
		assertArrayEquals(new int[] { 60, 50, 40, 30, 20, 10 }, ScoreTable.scores);
		assertArrayEquals(new String[] { "Fay", "Bob", "Ed", "Cy", "Di", "Ann" }, ScoreTable.names);
		assertTrue(phone.shows(TextDraw.altFont, 30, 100, 80, 12));
	}

	@Test
	public void levelMenuLocksTheSecondLevelUntilItIsOpen() {
		phone.toMenu().key(Canvas.KEY_NUM5);
		IntroCanvas levels = phone.midlet.titleCanvas;
		assertSame(levels, phone.current());
		// While ScoreTable.mode is 2 the lock is drawn at (5, 65) in grey, and down or 2 leave
		// mode at 2, the first level.
		assertEquals(0xA0A0A0, phone.pixel(5, 65));
		assertTrue("The Rescue is selected", phone.shows(TextDraw.font, 30, 45, 68, 12));
		phone.key(Phone.DOWN);
		assertEquals(2, phone.midlet.gameCanvas.mode);
		phone.key(Canvas.KEY_NUM2);
		assertEquals(2, phone.midlet.gameCanvas.mode);

		// Once mode is 3 the second level can be chosen with 8, the lock is gone, and down goes
		// back to mode 2.
		ScoreTable.mode = 3;
		phone.key(Canvas.KEY_NUM8);
		assertEquals(3, phone.midlet.gameCanvas.mode);
		assertEquals("no lock once open", 0x154B00, phone.pixel(5, 65));
		assertTrue("The Destination is selected", phone.shows(TextDraw.font, 30, 67, 68, 12));
		phone.key(Phone.DOWN);
		assertEquals(2, phone.midlet.gameCanvas.mode);
	}

	@Test
	public void resumeAfterPauseAppShowsTheSubmenuStillRepainted() {
		phone.toMenu();
		// After pauseApp and startApp the menu canvas shows the submenu; the loop waits up to two
		// seconds for the repaint count to change.
		phone.midlet.pauseApp();
		phone.midlet.startApp();
		assertSame(menu, phone.current());
		assertEquals("submenu", menu.state);
		long repaints = phone.repaints;
		long deadline = System.currentTimeMillis() + 2000;
		while (phone.repaints == repaints && System.currentTimeMillis() < deadline) {
			Thread.yield();
		}
		assertTrue("RepaintThread still asks for frames", phone.repaints != repaints);
	}

	@Test
	public void exitFromTheMainMenuEndsTheMidlet() {
		// Up from row 0 wraps to Exit, and fire ends the MIDlet.
		phone.toMenu().key(Phone.UP).key(Phone.FIRE);
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}

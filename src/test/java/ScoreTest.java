/*
 * Tests scoring through a Phone whose game canvas is read once per test: the mission and level
 * totals, the local table kept in storage, the name form, and the global scorecard sent to and
 * read from a server. Network tests point the JVM's HTTP proxy either at a local ScoreServer or at
 * a closed port. Form commands are fired by reading the form's private Command fields through
 * reflection. Screens that change on another thread are checked with waitFor, and the server is
 * stopped after each test.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Scores: the level and mission totals, the local table, the name form and the global scorecard. */
public class ScoreTest {

	private final Phone phone = new Phone();
	private final GameCanvas game = phone.midlet.gameCanvas;
	private HttpServer server;

	@After
	public void stopServer() {
		// server stays null in tests that never call startServer, so there is nothing to stop.
		if (server != null) {
			server.stop(0);
		}
	}

	/** Points the JVM's HTTP proxy, and so the game's score host, at the score-server stand-in. */
	private void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is then read back from the server's
		// address.
		server = new ScoreServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/** Points the proxy at a port where nothing listens. */
	private void noServer() throws IOException {
		// Binding and then closing a socket gives a port that was just free, so a connection to it
		// should be refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + socket.getLocalPort());
	}

	private static void command(Form form, String name) throws Exception {
		// getDeclaredField finds only fields declared on the form's own class, not on its
		// superclasses.
		Field field = form.getClass().getDeclaredField(name);
		field.setAccessible(true);
		((CommandListener) form).commandAction((Command) field.get(form), form);
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 5 seconds. The final check is returned, so a condition that
		// turns true right at the deadline still passes.
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Plays level 1 to a failed mission that scores kills * 100, then presses 5 twice. */
	private void missionScoring(int kills) {
		phone.toMenu().startLevel();
		game.kills = kills;
		game.bonus = 0;
		// With bonus cleared, the mission scores kills * 100, for example 2 kills giving the 200
		// asserted below.
		phone.paint(1).key(Canvas.KEY_NUM5).key(Canvas.KEY_NUM5);
	}

	@Test
	public void aNewBestScoreIsNamedStoredAndKeptAcrossARestart() throws Exception {
		missionScoring(2);
		assertTrue(phone.current() instanceof TopScoreForm);
		TopScoreForm form = (TopScoreForm) phone.current();
		command(form, "okCommand");
		assertTrue("an empty name shows the alert", phone.current() instanceof Alert);
		// The alert returns to the form by itself, which is why the test waits instead of pressing
		// a key.
		assertTrue("and comes back", waitFor(() -> phone.current() == form));

		((TextField) form.get(0)).setString("Ann");
		command(form, "okCommand");
		assertSame(phone.midlet.menuCanvas, phone.current());
		assertEquals("wannacompete", phone.midlet.menuCanvas.state);
		assertEquals("Ann", ScoreTable.names[0]);
		assertEquals(200, ScoreTable.scores[0]);

		// The table is changed and reset in memory before the restart, so the values read
		// afterwards must come from storage.
		game.mode = 3;
		ScoreTable.mode = 3;
		ScoreTable.reset();
		phone.start();
		assertEquals("Ann", ScoreTable.names[0]);
		assertEquals(200, ScoreTable.scores[0]);
		assertEquals("the open level is kept", 3, ScoreTable.mode);
	}

	@Test
	public void aScoreBelowEveryEntryGoesToSubmitYourScore() {
		// The 100 points scored here beat only the sixth slot's 0, which is not one of the five
		// compared entries.
		ScoreTable.scores = new int[] { 900, 800, 700, 600, 500, 0 };
		missionScoring(1);
		assertSame(phone.midlet.menuCanvas, phone.current());
		assertEquals("wannacompete", phone.midlet.menuCanvas.state);
	}

	@Test
	public void tableKeepsHighestFirstAndANewEntryNeverDropsAShownOne() {
		String[] names = { "A", "B", "C", "D", "E", "F" };
		int[] scores = { 10, 30, 20, 30, 5, 0 };
		// Sorting is highest first and stable: B and D both have 30 and keep their input order.
		ScoreTable.sort(names, scores);
		assertArrayEquals(new int[] { 30, 30, 20, 10, 5, 0 }, scores);
		assertArrayEquals("equal scores keep their order", new String[] { "B", "D", "C", "A", "E", "F" }, names);

		// The sixth slot holds the new entry. store puts it at 15, between 20 and 10, and the five
		// shown names all survive while F is dropped.
		names[5] = "G";
		scores[5] = 15;
		ScoreTable.store(names, scores);
		String[] loadedNames = new String[6];
		int[] loaded = new int[6];
		ScoreTable.load(loadedNames, loaded);
		assertArrayEquals(new int[] { 30, 30, 20, 15, 10, 5 }, loaded);
		assertArrayEquals(new String[] { "B", "D", "C", "G", "A", "E" }, loadedNames);
	}

	@Test
	public void levelEndAddsTimeLeftBonusAndKillsOnce() {
		phone.toMenu().startLevel();
		game.levelComplete = true;
		game.timeMs = 400;
		game.timeSpent = 50;
		game.bonus = 100;
		game.kills = 0;
		phone.key(Canvas.KEY_NUM5);
		assertEquals(2350, game.score);

		phone.paint(23).key(Canvas.KEY_NUM5);
		game.missionState = 1;
		game.timeMs = 40;
		game.timeSpent = 400;
		game.bonus = 50;
		game.kills = 2;
		phone.key(Canvas.KEY_NUM5);
		// Time spent past the limit adds nothing for time left, so only this level's bonus and
		// kills raise the score.
		assertEquals("time spent past the time counts nothing", 2350 + 1200, game.score);
		phone.key(Canvas.KEY_NUM5);
		assertEquals("the second press adds nothing", 2350 + 1200, game.score);
	}

	@Test
	public void submitFormNeedsNickAndCountryThenSendsAndListsTheScore() throws Exception {
		startServer();
		game.score = 250;
		phone.toMenu();
		phone.midlet.menuCanvas.state = "wannacompete";
		phone.key(Canvas.KEY_STAR);
		assertTrue(phone.current() instanceof ScorecardForm);
		ScorecardForm form = (ScorecardForm) phone.current();
		((TextField) form.get(0)).setString("A b&c=é+/");
		command(form, "okCommand");
		assertTrue("no country: the alert", phone.current() instanceof Alert);
		assertTrue(waitFor(() -> phone.current() == form));

		((TextField) form.get(2)).setString("Côte");
		command(form, "okCommand");
		assertTrue("sent, back to the menu", waitFor(() -> phone.current() == phone.midlet.menuCanvas));
		assertEquals("menu", phone.midlet.menuCanvas.state);

		// Three steps down and fire select the fourth menu entry, which sets the HOF state.
		phone.key(Phone.DOWN).key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE);
		assertEquals("HOF", phone.midlet.menuCanvas.state);
		phone.key(Canvas.KEY_STAR);
		GlobalScoreCanvas list = phone.midlet.globalScoreCanvas;
		assertSame(list, phone.current());
		// Rows load on another thread. The status leaves "Loading..." once that thread finishes.
		assertTrue(waitFor(() -> !list.status.equals("Loading...")));
		assertEquals(1, list.rows.size());
		assertEquals("the name arrives as typed", "A b&c=é+/\t250", list.rows.elementAt(0));
		phone.paint(1);
		assertTrue(phone.shows(TextDraw.altFont, 10, 28, 60, 12));
		phone.key(Canvas.KEY_POUND);
		assertSame(phone.midlet.menuCanvas, phone.current());
		assertEquals("menu", phone.midlet.menuCanvas.state);
	}

	@Test
	public void withoutTheServerBothShowConnectionFailed() throws Exception {
		noServer();
		phone.toMenu();
		phone.midlet.menuCanvas.state = "wannacompete";
		// Key code -6 opens the same scorecard form that the star key opens in the previous test.
		phone.key(-6);
		ScorecardForm form = (ScorecardForm) phone.current();
		((TextField) form.get(0)).setString("Bo");
		((TextField) form.get(2)).setString("Peru");
		command(form, "okCommand");
		// When the connection fails, the form's fields are replaced by a single StringItem holding
		// the message.
		assertTrue(waitFor(() -> form.size() == 1 && ((StringItem) form.get(0)).getText().startsWith("Connection Failed")));
		command(form, "cancelCommand");
		assertSame(phone.midlet.menuCanvas, phone.current());

		phone.midlet.menuCanvas.state = "HOF";
		phone.key(Canvas.KEY_STAR);
		GlobalScoreCanvas list = phone.midlet.globalScoreCanvas;
		assertTrue(waitFor(() -> list.status.equals("Connection Failed")));
		phone.key(-7);
		assertSame(phone.midlet.menuCanvas, phone.current());
	}
}

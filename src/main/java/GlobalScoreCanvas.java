/*
 * Fetches the global score list over HTTP on a thread that the constructor starts, and shows it as
 * a name column and a score column. The thread reads the whole reply, splits it at newlines into
 * rows and sets a status line, then calls repaint itself. paint draws the title, the status line,
 * up to six rows and a back hint on a 128 by 128 green panel. Pressing -7 or pound returns to the
 * main menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global scorecard: retrieves the list from the score server that ScorecardForm submits to,
 * off the paint thread, and shows its rows ("name TAB score" lines, best first). RepaintThread
 * does not repaint this canvas, so it repaints itself when the answer comes.
 */
final class GlobalScoreCanvas extends Canvas implements Runnable {

	private SecretAgent_M1 midlet;
	Vector rows = new Vector();
	String status = "Loading...";

	GlobalScoreCanvas(SecretAgent_M1 midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// Starting the thread here begins the request as soon as the canvas is built; rows and
		// status are written by that thread and read by paint.
		new Thread(this).start();
	}

	public final void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open("http://www.scores.example/hof/getscores.asp?game=SecretAgent&series=40");
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				bytes.write(c);
			}
			in.close();
			String body = new String(bytes.toByteArray(), "UTF-8");
			// Each pass keeps the text up to the next newline as a row and drops it with its
			// newline, so text after the last newline is never added: "Ann\t50\nBob\t40\n" gives
			// two rows, "Ann\t50\nBob" gives one.
			for (int end = body.indexOf('\n'); end >= 0; end = body.indexOf('\n')) {
				rows.addElement(body.substring(0, end));
				body = body.substring(end + 1);
			}
			// An empty status draws nothing, so once rows exist the status line does not cover
			// them.
			status = rows.isEmpty() ? "No scores yet" : "";
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
			status = "Connection Failed";
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) { }
			}
		}
		// Runs after success and failure alike, so "Connection Failed" or the rows appear without
		// a key press.
		repaint();
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 128, 128);
		g.setColor(21, 75, 0);
		g.fillRect(2, 2, 124, 124);
		BigText.drawText(g, "GlobalScore", 64, 7, Graphics.TOP | Graphics.LEFT, BigText.font);
		TextDraw.drawText(g, status, 64, 50, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
		// Rows are 13 px apart from y 28, so the sixth row sits at y 93, above the back hint at
		// 116; the name starts at x 40 and the score after the tab at x 95.
		for (int i = 0; i < rows.size() && i < 6; i++) {
			String row = (String) rows.elementAt(i);
			int tab = row.indexOf('\t');
			TextDraw.drawText(g, row.substring(0, tab), 40, i * 13 + 28, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
			TextDraw.drawText(g, row.substring(tab + 1), 95, i * 13 + 28, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
		}
		TextDraw.drawText(g, "Back(#)", 104, 116, Graphics.TOP | Graphics.LEFT, 0, TextDraw.altFont);
	}

	public final void keyPressed(int keyCode) {
		if (keyCode == -7 || keyCode == KEY_POUND) {
			midlet.menuCanvas.state = "menu";
			midlet.display.setCurrent(midlet.menuCanvas);
		}
	}
}

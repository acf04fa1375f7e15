import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts SecretAgent_M1 in MicroEmulator without a window, as org.microemu.app.Headless does
 * (memory record store, system class loader), except that the emulator paints nothing by itself:
 * each frame is painted by the test, so every test sees the same frames.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	final Common emulator;
	SecretAgent_M1 midlet;
	final Image screen;
	/**
	 * Repaints that the emulator was asked for (by RepaintThread); none of them paints. The device,
	 * and so this count, is shared by every Phone; only the running MIDlet's display asks.
	 */
	static volatile long repaints;

	Phone() {
		emulator = new Common(new EmulatorContext() {
			private DisplayComponent displayComponent = new NoUiDisplayComponent() {
				public void repaintRequest(int x, int y, int width, int height) {
					repaints++;
				}
			};
			private InputMethod inputMethod = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		});
		emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "SecretAgent_M1")),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		screen = Image.createImage(128, 170);
		start();
	}

	/** Starts the MIDlet as the host does, on a fresh class state (as a new VM would have). */
	void start() {
		SecretAgent_M1.isStartInstanceRunning = false;
		ScoreTable.names = new String[] { "---", "---", "---", "---", "---", "---" };
		ScoreTable.scores = new int[6];
		ScoreTable.mode = 2;
		emulator.initMIDlet(true);
		midlet = (SecretAgent_M1) MIDletBridge.getCurrentMIDlet();
	}

	/** The displayable on screen, once the emulator has carried out every setCurrent so far. */
	Displayable current() {
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return midlet.display.getCurrent();
	}

	/** Paints the current canvas n times, as RepaintThread's repaints would. */
	Phone paint(int n) {
		for (int i = 0; i < n; i++) {
			paintOnce();
		}
		return this;
	}

	private void paintOnce() {
		Displayable d = current();
		if (d == midlet.menuCanvas) {
			midlet.menuCanvas.paint(screen.getGraphics());
		} else if (d == midlet.gameCanvas) {
			midlet.gameCanvas.paint(screen.getGraphics());
		} else if (d == midlet.titleCanvas) {
			midlet.titleCanvas.paint(screen.getGraphics());
		} else if (d == midlet.globalScoreCanvas) {
			midlet.globalScoreCanvas.paint(screen.getGraphics());
		}
	}

	/** Paints until the condition holds, at most max frames; true if it came to hold. */
	boolean paintUntil(BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			paint(1);
		}
		return condition.getAsBoolean();
	}

	/** Presses and releases a key on the current canvas, then paints one frame. */
	Phone key(int keyCode) {
		press(keyCode);
		release(keyCode);
		return paint(1);
	}

	Phone press(int keyCode) {
		Displayable d = current();
		if (d == midlet.menuCanvas) midlet.menuCanvas.keyPressed(keyCode);
		else if (d == midlet.gameCanvas) midlet.gameCanvas.keyPressed(keyCode);
		else if (d == midlet.titleCanvas) midlet.titleCanvas.keyPressed(keyCode);
		else if (d == midlet.globalScoreCanvas) midlet.globalScoreCanvas.keyPressed(keyCode);
		return this;
	}

	Phone release(int keyCode) {
		Displayable d = current();
		if (d == midlet.menuCanvas) midlet.menuCanvas.keyReleased(keyCode);
		else if (d == midlet.gameCanvas) midlet.gameCanvas.keyReleased(keyCode);
		return this;
	}

	/** The colour of a pixel of the last painted frame, as 0xRRGGBB. */
	int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** True if some pixel in the box has the colour. */
	boolean shows(int color, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		screen.getRGB(rgb, 0, w, x, y, w, h);
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFFFFFF) == color) {
				return true;
			}
		}
		return false;
	}

	/** The loading bar, until the menu images that it starts loading are in. */
	Phone paintLoading() {
		paint(51);
		long deadline = System.currentTimeMillis() + 5000;
		while (midlet.menuCanvas.lockImage == null && System.currentTimeMillis() < deadline) {
			Thread.yield();
		}
		return this;
	}

	/** From the start to the main menu: loading bar, intro, 5, story, 5. */
	Phone toMenu() {
		paintLoading();
		key(Canvas.KEY_NUM5);
		return key(Canvas.KEY_NUM5);
	}

	/** From the main menu through Start Game and the level menu into the loaded level. */
	Phone startLevel() {
		key(Canvas.KEY_NUM5).key(Canvas.KEY_NUM5).paint(23);
		return key(Canvas.KEY_NUM5);
	}

	/** From the main menu into "The Destination", opened as a finished level 1 opens it. */
	Phone startLevelTwo() {
		ScoreTable.mode = 3;
		key(Canvas.KEY_NUM5).key(DOWN).key(Canvas.KEY_NUM5).paint(23);
		return key(Canvas.KEY_NUM5);
	}
}

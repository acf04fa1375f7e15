import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's words, in the small system font. A style is the text colour: font is the highlight,
 * altFont the light text for dark panels.
 */
final class TextDraw {

	static final int font = 0xFF6000;
	static final int altFont = 0xFFFFFF;
	private static Font systemFont;

	static void init() {
		systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Anchor 0 puts the left edge of the text at x; any other anchor centres the text on x. n is
	 * not used.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int n, int style) {
		g.setFont(systemFont);
		g.setColor(style);
		g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER);
	}
}

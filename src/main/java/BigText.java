import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Large titles in the bold system font, centred on x. font is the title colour.
 */
final class BigText {

	static final int font = 0xFFA000;
	private static Font titleFont;

	BigText() {
		titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int style) {
		g.setFont(titleFont);
		g.setColor(style);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}
}

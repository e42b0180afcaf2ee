/*
 * Command-line demo: loads the TrueType font named by the first argument, sizes it so ascender to
 * descender spans the second argument in pixels, prints its metrics for the third argument, then
 * draws that text as a grid of characters where denser ones mean more coverage.
 */
import java.io.FileInputStream;
import java.io.InputStream;

import de.meltelin.utils.fonts.FontMetrics;
import de.meltelin.utils.fonts.ttf.TtFont;

/** Loads a TrueType font, measures a text and draws it one character a pixel. Args: font, pixel size, text. */
public class DrawText {

	public static void main(String[] args) throws Exception {
		TtFont font;
		try (InputStream in = new FileInputStream(args[0])) {
			font = new TtFont(in).deriveFontByPixelSize(Integer.parseInt(args[1]));
		}
		FontMetrics m = font.getMetrics();
		System.out.println(font.getName()+": ascent "+m.getAscent()+", descent "+m.getDescent()
			+", height "+m.getHeight()+", width of \""+args[2]+"\" "+m.stringWidth(args[2]));

		// One cell per pixel, height rows and as many columns as the text's advance width;
		// drawString puts the baseline at row ascent, so the descent fits below it.
		char[][] rows = new char[m.getHeight()][m.stringWidth(args[2])];
		for (char[] row : rows) java.util.Arrays.fill(row, ' ');
		String shades = ".:+*#@";
		m.drawString((x, y, z) -> {
			// Coverage z from 0 to 1 picks one of six shades; full coverage gives index 6, held to
			// 5. Pixels outside the grid are dropped.
			if (y>=0 && y<rows.length && x>=0 && x<rows[y].length) rows[y][x] = shades.charAt(Math.min(5, (int)(z*6)));
		}, 0, m.getAscent(), args[2]);
		for (char[] row : rows) System.out.println(new String(row));
	}
}

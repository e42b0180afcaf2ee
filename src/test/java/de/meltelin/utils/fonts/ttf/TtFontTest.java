/*
 * JUnit tests that load DejaVu Sans once from a fixed system path and check the parsed name and
 * the default size, the rejection of bytes that are not a font, the metrics at two sizes, and the
 * coverage that single glyphs get when drawn.
 */
package de.meltelin.utils.fonts.ttf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import de.meltelin.utils.fonts.FontMetrics;

/** Reads DejaVu Sans from Debian's fonts-dejavu-core. */
public class TtFontTest {

	private static TtFont font;

	@BeforeClass
	public static void load() throws IOException {
		try (InputStream in = new FileInputStream("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")) {
			font = new TtFont(in);
		}
	}

	/** Draws text at (0, 200) in 256 points; row y+100 sums what pixel row y got. */
	private static float[][] draw(String text) {
		// Rows run from pixel row -100 to 299, so ink above the top of the 256-point glyph box is
		// still caught.
		float[][] px = new float[400][300];
		font.deriveFontByPointSize(256).getMetrics().drawString((x, y, z) -> px[y+100][x] += z, 0, 200, text);
		return px;
	}

	private static boolean drawnAbove(float[][] px, int y) {
		for (int row=0; row<y+100; row++) for (float z : px[row]) if (z>0) return true;
		return false;
	}

	@Test
	public void loads() {
		assertEquals("DejaVu Sans", font.getName());
		assertEquals(12, font.getSize());
		try {
			new TtFont(new ByteArrayInputStream("no font at all, just some text".getBytes()));
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void measures() {
		// deriveFontByPointSize divides by unitsPerEm, and deriveFontByPixelSize divides by
		// ascender minus descender; both are expected to give the same metrics, with 1901 + 483 +
		// 0 = 2384 as the height.
		for (FontMetrics m : new FontMetrics[] {font.deriveFontByPointSize(2048).getMetrics(), font.deriveFontByPixelSize(2384).getMetrics()}) {
			assertEquals(1901, m.getAscent());
			assertEquals(483, m.getDescent());
			assertEquals(0, m.getLeading());
			assertEquals(2384, m.getHeight());
			assertEquals(4763, m.stringWidth("AHio"));
			assertEquals(4763, m.charsWidth("xAHiox".toCharArray(), 1, 4));
		}
		// charWidth rounds each advance at this small scale, and charsWidth sums the rounded
		// values.
		assertEquals(47, font.deriveFontByPointSize(20).getMetrics().stringWidth("AHio"));
		// getSize returns the requested number even when it was given as a pixel size.
		assertEquals(2384, font.deriveFontByPixelSize(2384).getSize());
	}

	@Test
	public void draws() {
		float[][] h = draw("H");
		assertEquals(1, h[250][37], 0);
		assertEquals(0, h[150][96], 0);
		// Index 113 is pixel row 13, so there is ink there while the check below finds none above
		// it, which pins the top of the H.
		assertTrue(h[250][25]>0 && h[113][30]>0);
		assertFalse(drawnAbove(h, 13));
		// Columns 0 to 24 stay empty while column 25 has ink, which fixes the left edge.
		for (float[] row : h) for (int x=0; x<25; x++) assertEquals(0, row[x], 0);
		assertEquals(0, draw("o")[230][78], 0);
		// The accent lifts é above pixel row 56, where plain e stays below.
		assertTrue(drawnAbove(draw("\u00e9"), 56));
		assertFalse(drawnAbove(draw("e"), 56));
		// Spaces only advance the pen, so nothing is drawn; 300 + 100 covers all 400 rows.
		assertFalse(drawnAbove(draw("  "), 300));
		assertTrue(draw("o")[230][30]>0);
	}
}

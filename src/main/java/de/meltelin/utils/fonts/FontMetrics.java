/*
 * Measures a font's vertical extents and text widths, and draws text through a FontDrawInterface
 * pixel sink.
 */
package de.meltelin.utils.fonts;

public interface FontMetrics {

	int getLeading();

	int getAscent();

	int getDescent();

	int getHeight();

	int stringWidth(String string);

	int charsWidth(char[] chars, int offset, int length);

	int charWidth(char c);

	void drawString(FontDrawInterface gc, int x, int y, CharSequence text);
}

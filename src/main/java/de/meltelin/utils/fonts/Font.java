/*
 * A named, sized font that derives TtFont variants by point or pixel size.
 */
package de.meltelin.utils.fonts;

import de.meltelin.utils.fonts.ttf.TtFont;

public interface Font {

	TtFont deriveFontByPointSize(int size);

	TtFont deriveFontByPixelSize(int size);

	FontMetrics getMetrics();

	String getName();

	int getSize();
}

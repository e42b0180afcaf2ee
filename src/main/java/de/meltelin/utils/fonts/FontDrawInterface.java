/*
 * A pixel sink that FontMetrics.drawString takes to put rendered text onto a target.
 */
package de.meltelin.utils.fonts;

public interface FontDrawInterface {

	void drawPixel(int x, int y, float z);
}

package de.meltelin.utils.fonts.ttf;

/**
 * Point list of one outline; only the first count rows of data hold points.
 */
class Contour {
	int count;
	int[][] data;
	/** Erzeugt einen neuen Contour. */
	public Contour() {
		// Fixed capacity of 300 points, each stored as a two-element int pair.
		data = new int[300][2];
	}
}

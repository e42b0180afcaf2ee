package de.meltelin.utils.fonts.ttf;

/**
 * Point list of one outline; only the first count rows of data hold points.
 */
class Contour {
	int count;
	int[][] data;
	/** Erzeugt einen neuen Contour. */
	public Contour() {
		// Room for 300 points at first, each stored as a two-element int pair; add grows it.
		data = new int[300][2];
	}

	/** Hängt einen Punkt an und vergrößert data, wenn es voll ist. */
	void add(int x, int y) {
		if (count==data.length) data = java.util.Arrays.copyOf(data, count*2);
		data[count++] = new int[] {x, y};
	}
}

package de.meltelin.utils.math;

/** Generates Halton points. */
public class HaltonGenerator implements QuasiMonteCarloGenerator {

	/**
	 * Only six bases are listed, so dim may not exceed 6.
	 */
	private static final int[] prims = {2,3,5,7,11,13};
	int index = 0;
	int dim;
	double[] x;
	/** Creates a new HaltonGenerator. */
	public HaltonGenerator(int dim) {
		this.dim = dim;
		x = new double[dim];
	}

	/** Reset generator. */
	public void reset() {
		index = 0;
	}

	/** Returns the next point of the sequence. */
	public double[] nextPoint() {
		// Increments first, so the first point uses index 1, and index 0 would give the all-zero
		// point.
		index++;
		for(int i=0; i<dim; i++)
			x[i] = getCorput(prims[i], index);
		// Returns the same array each call; later calls overwrite earlier points.
		return x;
	}

	/** Van-der-Corput Sequence. */
	public double getCorput(long b, long n) {
		// Example: b=2, n=3 gives 1/2 + 1/4 = 0.75.
		double q = 1;
		double c = 0;
		while (n>0) {
			q = q/b;
			c += (n%b)*q;
			n = n/b;
		}
		return c;
	}
}

package de.meltelin.utils.math;

import java.util.Random;

/** Generates random numbers. */
public class RandomGenerator implements QuasiMonteCarloGenerator {

	/**
	 * Fixed seed gives the same sequence on every run and after each reset.
	 */
	long seed = 1234;
	int dim;
	double[] x;

	Random random = new Random(seed);

	/** Creates a new random number generator. */
	public RandomGenerator(int dim) {
		this.dim = dim;
		x = new double[dim];
	}

	public void reset() {
		random.setSeed(seed);
	}

	/** Returns the next random point.
	 * @return a random point. */
	public double[] nextPoint() {
		for (int i=0; i<dim; i++) {
			x[i] = random.nextDouble();
		}
		// Same array is reused and overwritten on every call.
		return x;
	}

}

package de.meltelin.utils.math;

/** Generates random points. */
public interface QuasiMonteCarloGenerator {

	/** Reset generator. */
	void reset();

	/** Returns the next point of the sequence. */
	double[] nextPoint();
}

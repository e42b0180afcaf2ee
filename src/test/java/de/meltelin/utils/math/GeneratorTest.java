/*
 * JUnit tests that point generators repeat after reset: the 2-D Halton generator yields base-2 and
 * base-3 radical inverses, and the random generator yields the same points again.
 */
package de.meltelin.utils.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class GeneratorTest {

	@Test
	public void haltonPointsAndReset() {
		HaltonGenerator g = new HaltonGenerator(2);
		// The third point: 3 is 11 in base 2, mirrored as 0.11 = 3/4, and 10 in base 3, mirrored
		// as 0.01 = 1/9.
		double[][] expected = {{1/2.0, 1/3.0}, {1/4.0, 2/3.0}, {3/4.0, 1/9.0}};
		for (int pass=0; pass<2; pass++) {
			for (double[] point : expected) assertArrayEquals(point, g.nextPoint(), 1e-12);
			g.reset();
		}
	}

	@Test
	public void randomRepeatsAfterReset() {
		RandomGenerator g = new RandomGenerator(3);
		double[][] first = new double[5][];
		for (int i=0; i<5; i++) {
			first[i] = g.nextPoint().clone();
			for (double v : first[i]) assertTrue(v>=0 && v<1);
		}
		g.reset();
		for (int i=0; i<5; i++) assertArrayEquals(first[i], g.nextPoint(), 0);
	}
}

/*
 * JUnit tests for a clock that starts paused at 0, counts milliseconds only while resumed, and
 * scales them by its speed. It rejects pausing when paused, resuming when running, and a negative
 * speed.
 */
package de.meltelin.utils.time;

import static org.junit.Assert.*;

import org.junit.Test;

public class RealtimeClockTest {

	@Test
	public void runsPausesAndScales() throws InterruptedException {
		RealtimeClock clock = new RealtimeClock();
		Thread.sleep(20);
		assertEquals(0, clock.time());
		clock.resume();
		Thread.sleep(50);
		clock.pause();
		long t = clock.time();
		assertTrue(t>=50);
		Thread.sleep(20);
		assertEquals(t, clock.time());

		clock.setSpeed(3);
		clock.resume();
		Thread.sleep(50);
		// At speed 3, 50 ms of sleep must add at least 150.
		assertTrue(clock.time()-t>=150);
		// Speed 0 freezes the time while the clock still counts as running.
		clock.setSpeed(0);
		t = clock.time();
		Thread.sleep(20);
		assertEquals(t, clock.time());

		clock.reset();
		assertEquals(0, clock.time());
	}

	@Test
	public void rejectsWrongCalls() {
		RealtimeClock clock = new RealtimeClock();
		try {
			clock.pause();
			fail();
		} catch (IllegalStateException e) {
		}
		clock.resume();
		try {
			clock.resume();
			fail();
		} catch (IllegalStateException e) {
		}
		try {
			clock.setSpeed(-1);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}

package de.meltelin.utils.time;

/**
 * Pausable clock whose time is the accumulated elapsed milliseconds multiplied by speed.
 */
public class RealtimeClock implements Clock {

	private long timeOffset = 0;
	private long timeGone = 0;
	private boolean running = false;
	private long speed = 1;

	/** Resets the clock.
	 */
	public void reset() {
		this.timeOffset = 0;
		this.timeGone = 0;
		this.running = false;
		this.speed = 1;
	}

	/** Setzt die Geschwindigkeit, mit der die Zeit vergeht. */
	public void setSpeed(long s) {
		if (s<0) throw new IllegalArgumentException();

		// Folds the time run so far at the old speed into timeGone, so the new speed applies only
		// from now on.
		if (running) {
			long time = System.currentTimeMillis();
			this.timeGone += (time-timeOffset)*speed;
			this.timeOffset = time;
		}

		this.speed = s;
	}

	/** Gibt die aktuelle Zeit zurück. */
	public long time() {
		if (!running) {
			return timeGone;
		}

		long time = System.currentTimeMillis();
		// Example: timeGone 1000, 200 ms since resume at speed 3 gives 1600.
		return this.timeGone + (time-this.timeOffset)*speed;
	}

	/** Startet die Zeit (und das Zählen). */
	public void resume() {
		// resume and pause must alternate; calling either twice in a row throws.
		if (running) throw new IllegalStateException();

		this.timeOffset = System.currentTimeMillis();
		this.running = true;
	}

	/** Stoppt die Zeit. */
	public void pause() {
		if (!running) throw new IllegalStateException();

		long time = System.currentTimeMillis();
		this.timeGone += (time-this.timeOffset)*this.speed;
		this.timeOffset = 0;
		this.running = false;
	}
}

package de.meltelin.utils.time;

public interface Clock {

	/** Gibt die aktuelle Zeit in ms zurück. */
	long time();
}

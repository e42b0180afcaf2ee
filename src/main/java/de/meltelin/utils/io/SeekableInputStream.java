package de.meltelin.utils.io;

import java.io.ByteArrayInputStream;

/**
 * ByteArrayInputStream whose read position can be set directly.
 */
public final class SeekableInputStream extends ByteArrayInputStream {

	public SeekableInputStream(byte[] buf) {
		super(buf);
	}

	/** Setzt die Lesestelle auf die gewünschte Position. */
	public void seek(int newPos) {
		// No bounds check; a position past the end makes reads report end of stream.
		this.pos = newPos;
	}
}

package de.meltelin.utils.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * DataInput whose multi-byte reads honour a switchable byte order; the order is read on every
 * call, so changing it mid-stream affects later reads only.
 */
public final class ConverterInputStream extends FilterInputStream
	implements DataInput {

	public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
	public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
	protected ByteOrder order;

	/** Erzeugt einen neuen ConverterInputStream mit der angegebenen Byte Order. */
	public ConverterInputStream(ByteOrder order, InputStream in) {
		super(in);
		this.order = order;
	}

	/** Erzeugt einen neuen ConverterInputStream mit Big Endian. */
	public ConverterInputStream(InputStream in) {
		this(BIG_ENDIAN, in);
	}

	/** Setzt die Byte Order. */
	public void setByteOrder(ByteOrder order) {
		this.order = order;
	}

	/** Gibt die Byte Order zurück. */
	public ByteOrder getByteOrder() {
		return order;
	}

	/**
	 * Turns the -1 end-of-stream marker into EOFException so callers never see a partial value.
	 */
	private int secureRead() throws IOException {
		int ret = read();
		if (ret<0) {
			throw new EOFException();
		}
		return ret;
	}

	/** Lädt ein Byte mit dem Wert 0 -> false, jeder andere Wert -> true. */
	public boolean readBoolean() throws IOException {
		return secureRead()!=0;
	}

	public byte readByte() throws IOException {
		return (byte)secureRead();
	}

	public char readChar() throws IOException {
		return (char)readUnsignedShort();
	}

	/** Lädt acht Bytes als double. */
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/** Lädt vier Bytes als float. */
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/** Lädt so viele Bytes wie dieser Bytearray lang ist. */
	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	/** Liest len Bytes in den Bytearray b ab off. */
	public void readFully(byte[] b, int off, int len) throws IOException {
		if (len>0) {
			int count = 0;
			int temp;
			while (count<len) {
				// Reads from the wrapped stream directly; a return of 0 or -1 is treated as end of
				// stream, so a stream that temporarily returns 0 aborts the read.
				temp = in.read(b, off+count, len-count);
				if (temp<=0) {
					throw new EOFException();
				}

				count += temp;
			}
		}
	}
	/** Lädt zwei Bytes als short. */
	public short readShort() throws IOException {
		return (short)readUnsignedShort();
	}

	/** Lädt vier Bytes als vorzeichenbehafteter integer. */
	public int readInt() throws IOException {
		// The cast keeps the low 32 bits, so 0xFFFFFFFF reads as -1.
		return (int)readUnsignedInt();
	}

	/** Lädt acht Bytes als long. */
	public long readLong() throws IOException {
		long a = readUnsignedInt();
		long b = readUnsignedInt();

		// Each half is already assembled in the current order; little endian puts the first four
		// bytes in the low half.
		if (order==BIG_ENDIAN) {
			return a<<32 | b;
		} else {
			return b<<32 | a;
		}
	}

	/** Lädt ein Byte. */
	public int readUnsignedByte() throws IOException {
		return secureRead();
	}

	/** Lädt zwei Bytes als nicht-vorzeichenbehafteten integer. */
	public int readUnsignedShort() throws IOException {
		int a = secureRead();
		int b = secureRead();

		if (order==BIG_ENDIAN) {
			// Example: bytes 0x12 0x34 give 0x1234 in big endian and 0x3412 in little endian.
			return (a<<8) | b;
		} else {
			return (b<<8) | a;
		}
	}

	/** Lädt vier Bytes als nicht-vorzeichenbehafteten long. */
	public long readUnsignedInt() throws IOException {
		// Held as long so that a first byte of 0x80 or more shifted by 24 stays positive.
		long a, b, c, d;

		a = secureRead();
		b = secureRead();
		c = secureRead();
		d = secureRead();

		if (order==BIG_ENDIAN) {
			return (a<<24) | (b<<16) | (c<<8) | d;
		} else {
			return (d<<24) | (c<<16) | (b<<8) | a;
		}
	}

	public String readLine() throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public String readUTF() throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public int skipBytes(int n) throws IOException {
		// May skip fewer than n bytes; the count actually skipped is returned.
		return (int)super.skip(n);
	}

	/**
	 * Works only when the wrapped stream is a SeekableInputStream; any other stream raises
	 * IOException.
	 */
	public void seek(int newPos) throws IOException {
		if (in instanceof SeekableInputStream) {
			((SeekableInputStream)in).seek(newPos);
		} else {
	 		throw new IOException("In-Stream not seekable!");
	 	}
	}
}

package de.meltelin.utils.io;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * DataOutput counterpart of ConverterInputStream with the same switchable byte order.
 */
public class ConverterOutputStream extends FilterOutputStream
implements DataOutput {

	public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
	public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
	protected ByteOrder order;

	/** Neuen ConverterOutputStream erzeugen. */
	public ConverterOutputStream(ByteOrder order, OutputStream out) {
		super(out);
		this.order = order;
	}

	/** Neuen ConverterOutputStream erzeugen. */
	public ConverterOutputStream(OutputStream out) {
		this(BIG_ENDIAN, out);
	}

	/** Setzt die Byte Order. */
	public void setByteOrder(ByteOrder order) {
		this.order = order;
	}

	/** Gibt die Byte Order zurück. */
	public ByteOrder getByteOrder() {
		return order;
	}

	/** Speichert einen boolean als ein Byte mit Wert 0 -> false, 1 -> true. */
	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	/** Speichert die unteren acht Bit als Byte. */
	public void writeByte(int v) throws IOException {
		// The byte cast is sign-extended back to int, but write(int) keeps only the low eight
		// bits.
		write((byte)v);
	}

	/** Nicht implementiert. */
	public void writeBytes(String s) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	/** Speichert einen Character als zwei Byte. */
	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	/** Nicht implementiert. */
	public void writeChars(String s) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	/** Speichert einen double als acht Byte. */
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	/** Speichert einen float als vier Byte. */
	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	/** Schreibt vier Bytes. */
	public void writeInt(int v) throws IOException {
		if (order==BIG_ENDIAN) {
			// Arithmetic shifts are fine here because writeByte discards everything above the low
			// byte.
			writeByte(v>>24);
			writeByte(v>>16);
			writeByte(v>>8);
			writeByte(v);
		} else {
			writeByte(v);
			writeByte(v>>8);
			writeByte(v>>16);
			writeByte(v>>24);
		}
	}

	/** Speichert einen long als acht Byte. */
	public void writeLong(long v) throws IOException {
		// Splits into two ints, each written in the current order; little endian writes the low
		// half first.
		if (order==BIG_ENDIAN) {
			writeInt((int)(v>>32));
			writeInt((int)v);
		} else {
			writeInt((int)v);
			writeInt((int)(v>>32));
		}
	}

	/** Speichert die unteren 16 Bit eines Integers als zwei Byte. */
	public void writeShort(int v) throws IOException {
		if (order==BIG_ENDIAN) {
			writeByte(v>>8);
			writeByte(v);
		} else {
			writeByte(v);
			writeByte(v>>8);
		}
	}

	/** Nicht implementiert. */
	public void writeUTF(String str) throws IOException {
		throw new RuntimeException("Not implemented!");
	}
}

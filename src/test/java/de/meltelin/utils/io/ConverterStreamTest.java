/*
 * JUnit tests for a stream pair that converts primitives: values that ConverterOutputStream writes
 * come back unchanged from ConverterInputStream in big- and little-endian order, even when the
 * order is switched mid-stream. The same bytes read differently as signed and as unsigned values,
 * a short read throws EOFException, and seek works only over a SeekableInputStream.
 */
package de.meltelin.utils.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;

import org.junit.Test;

public class ConverterStreamTest {

	/**
	 * Narrows each int to a byte so tests can write 0xFF without casts, and wraps the bytes so
	 * they can be sought.
	 */
	private static ConverterInputStream input(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i=0; i<b.length; i++) b[i] = (byte)bytes[i];
		return new ConverterInputStream(new SeekableInputStream(b));
	}

	@Test
	public void writesBothByteOrders() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ConverterOutputStream out = new ConverterOutputStream(buf);
		out.writeShort(0x1234);
		out.setByteOrder(ConverterOutputStream.LITTLE_ENDIAN);
		out.writeShort(0x1234);
		out.writeLong(0x0102030405060708L);
		// The first short comes out as 0x12 0x34, which shows the default order is big-endian.
		// After the switch, the short and the long come out lowest byte first.
		assertArrayEquals(new byte[] {0x12, 0x34, 0x34, 0x12, 8, 7, 6, 5, 4, 3, 2, 1}, buf.toByteArray());
	}

	@Test
	public void readsBackWithOrderSwitchedMidStream() throws IOException {
		ByteOrder[] orders = {ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN};
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ConverterOutputStream out = new ConverterOutputStream(buf);
		for (ByteOrder order : orders) {
			out.setByteOrder(order);
			out.writeInt(-123456789);
			out.writeLong(0x8123456789ABCDEFL);
			out.writeDouble(-2.5);
			out.writeFloat(1.25f);
			out.writeChar('\u00e9');
			out.writeShort(-2);
			out.writeBoolean(true);
			out.writeByte(0xFE);
		}
		// A plain ByteArrayInputStream is enough here because the reads run strictly in order and
		// never seek.
		ConverterInputStream in = new ConverterInputStream(new ByteArrayInputStream(buf.toByteArray()));
		for (ByteOrder order : orders) {
			in.setByteOrder(order);
			assertEquals(-123456789, in.readInt());
			assertEquals(0x8123456789ABCDEFL, in.readLong());
			assertEquals(-2.5, in.readDouble(), 0);
			assertEquals(1.25f, in.readFloat(), 0);
			assertEquals('\u00e9', in.readChar());
			assertEquals(-2, in.readShort());
			assertTrue(in.readBoolean());
			assertEquals(0xFE, in.readUnsignedByte());
		}
		// -1 shows that the two passes read back exactly the bytes written, no more and no fewer.
		assertEquals(-1, in.read());
	}

	@Test
	public void signedAndUnsignedAndEnd() throws IOException {
		assertEquals(-1, input(0xFF, 0xFF, 0xFF, 0xFF).readInt());
		// The same four 0xFF bytes read as -1 signed and as 2^32 - 1 unsigned, which needs a long
		// to hold.
		assertEquals(4294967295L, input(0xFF, 0xFF, 0xFF, 0xFF).readUnsignedInt());
		try {
			// Three bytes are one short of an int.
			input(1, 2, 3).readInt();
			fail();
		} catch (EOFException e) {
		}
	}

	@Test
	public void seeksOnlyOverSeekableStream() throws IOException {
		ConverterInputStream in = input(1, 2, 3, 4);
		in.readInt();
		// After all four bytes are read, seek(2) moves back, so the last two bytes read as 0x0304.
		in.seek(2);
		assertEquals(0x0304, in.readUnsignedShort());
		try {
			// The stream underneath cannot seek, so seek fails with an IOException.
			new ConverterInputStream(new ByteArrayInputStream(new byte[4])).seek(0);
			fail();
		} catch (IOException e) {
		}
	}
}

package de.meltelin.utils.fonts.ttf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.meltelin.utils.fonts.Font;
import de.meltelin.utils.fonts.FontDrawInterface;
import de.meltelin.utils.fonts.FontMetrics;
import de.meltelin.utils.io.ConverterInputStream;
import de.meltelin.utils.io.SeekableInputStream;

/**
 * TrueType font at one size (1 point = 1 pixel) that is its own FontMetrics; derived fonts share
 * the parsed tables. Outlines are read from glyf when a glyph is drawn.
 */
public class TtFont implements Font, FontMetrics, Cloneable {

	private ConverterInputStream file;
	private int unitsPerEm, ascender, descender, lineGap, glyf;
	private MetricInfo[] metrics;
	/**
	 * Indexed by UTF-16 char; unmapped chars stay 0, the missing glyph.
	 */
	private char[] cmap = new char[65536];
	private int[] loca;
	private String name;
	private int size = 12;
	private double scale;

	/** Lädt eine TrueType-Datei ganz aus dem Stream, in 12 Punkt. */
	public TtFont(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// The whole file is buffered because every table is read by seeking, also later when
		// glyphs are drawn.
		for (int r; (r = in.read(b))>0;) buf.write(b, 0, r);
		file = new ConverterInputStream(new SeekableInputStream(buf.toByteArray()));

		int head = table("head");
		file.seek(head+18);
		unitsPerEm = file.readUnsignedShort();
		file.seek(head+50);
		// indexToLocFormat: 0 means 16-bit loca entries holding half the offset, else 32-bit
		// offsets.
		boolean longLoca = file.readShort()!=0;
		scale = (double)size/unitsPerEm;

		int hhea = table("hhea");
		file.seek(hhea+4);
		ascender = file.readShort();
		descender = file.readShort();
		lineGap = file.readShort();
		file.seek(hhea+34);
		int hMetrics = file.readUnsignedShort();
		file.seek(table("maxp")+4);
		int numGlyphs = file.readUnsignedShort();

		// Glyphs past numberOfHMetrics keep the last advance width.
		metrics = new MetricInfo[numGlyphs];
		file.seek(table("hmtx"));
		for (int i=0; i<numGlyphs; i++) {
			metrics[i] = new MetricInfo();
			// The first hMetrics entries are advance and bearing pairs; the rest store only a
			// bearing, so the read order must match.
			metrics[i].advanceWidth = i<hMetrics ? file.readUnsignedShort() : metrics[i-1].advanceWidth;
			metrics[i].leftSideBearing = file.readShort();
		}

		readCmap(table("cmap"));

		loca = new int[numGlyphs+1];
		file.seek(table("loca"));
		for (int i=0; i<=numGlyphs; i++) {
			// A short entry holds offset/2, so 0x0100 means byte 512.
			loca[i] = longLoca ? (int)file.readUnsignedInt() : file.readUnsignedShort()*2;
		}
		glyf = table("glyf");

		// Name id 4 (full name): UTF-16BE on platforms 0 and 3, one byte a char on platform 1.
		int nameTable = table("name");
		file.seek(nameTable+2);
		int count = file.readUnsignedShort();
		int strings = nameTable+file.readUnsignedShort();
		// The first full-name record found wins.
		for (int i=0; i<count && name==null; i++) {
			file.seek(nameTable+6+12*i);
			int platform = file.readUnsignedShort();
			file.skipBytes(4);
			int id = file.readUnsignedShort();
			int len = file.readUnsignedShort();
			int off = file.readUnsignedShort();
			if (id==4 && platform<=3 && platform!=2) {
				byte[] text = new byte[len];
				file.seek(strings+off);
				file.readFully(text);
				name = new String(text, platform==1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
			}
		}
	}

	/** Gibt den Offset der Tabelle tag aus dem Tabellenverzeichnis zurück. */
	private int table(String tag) throws IOException {
		// Directory: numTables at byte 4, then 16-byte records of tag, checksum, offset and length
		// from byte 12.
		file.seek(4);
		int numTables = file.readUnsignedShort();
		byte[] b = new byte[4];
		for (int i=0; i<numTables; i++) {
			file.seek(12+16*i);
			file.readFully(b);
			file.skipBytes(4);
			if (tag.equals(new String(b, StandardCharsets.ISO_8859_1))) {
				return (int)file.readUnsignedInt();
			}
		}
		throw new IOException("Table "+tag+" missing!");
	}

	/** Reads the format 4 subtable of platform 3 encoding 1, or of platform 0, into cmap. */
	private void readCmap(int cmapTable) throws IOException {
		file.seek(cmapTable+2);
		int numTables = file.readUnsignedShort();
		int sub = -1;
		for (int i=0; i<numTables && sub<0; i++) {
			file.seek(cmapTable+4+8*i);
			int platform = file.readUnsignedShort();
			int encoding = file.readUnsignedShort();
			int off = cmapTable+(int)file.readUnsignedInt();
			file.seek(off);
			// && binds tighter: any platform 0 subtable, or platform 3 only with encoding 1; the
			// format word is read at the subtable itself.
			if ((platform==0 || platform==3 && encoding==1) && file.readUnsignedShort()==4) sub = off;
		}
		if (sub<0) throw new IOException("No format 4 cmap!");

		file.seek(sub+6);
		int segs = file.readUnsignedShort()/2;
		// endCode, startCode, idDelta, idRangeOffset; a reserved pad stands before startCode.
		int[][] seg = new int[4][segs];
		file.seek(sub+14);
		for (int k=0; k<4; k++) {
			if (k==1) file.skipBytes(2);
			for (int i=0; i<segs; i++) seg[k][i] = file.readUnsignedShort();
		}
		// Start of idRangeOffset: 14 header bytes, three arrays of segs words and the pad.
		int rangeOffsets = sub+16+6*segs;
		for (int i=0; i<segs; i++) {
			for (int c=seg[1][i]; c<=seg[0][i]; c++) {
				if (seg[3][i]==0) {
					// The char cast wraps modulo 65536 as idDelta needs, e.g. 65 + 65535 gives
					// glyph 64.
					cmap[c] = (char)(c+seg[2][i]);
				} else {
					// idRangeOffset counts bytes from its own slot, so the slot address 2*i is
					// added.
					file.seek(rangeOffsets+2*i+seg[3][i]+2*(c-seg[1][i]));
					int g = file.readUnsignedShort();
					if (g!=0) cmap[c] = (char)(g+seg[2][i]);
				}
			}
		}
	}

	/** Appends the flattened contours of glyph g, moved by dx, dy (font units), to contours. */
	private void outline(int g, int dx, int dy, List<Contour> contours) throws IOException {
		// Equal offsets mean an empty glyph; nothing is appended.
		if (loca[g]==loca[g+1]) return;
		int p = glyf+loca[g];
		file.seek(p);
		int n = file.readShort();
		p += 10;
		if (n<0) {
			// Composite: each component at its offset; scale entries are read past.
			int flags;
			do {
				file.seek(p);
				flags = file.readUnsignedShort();
				int component = file.readUnsignedShort();
				boolean words = (flags&1)!=0;
				int x = words ? file.readShort() : file.readByte();
				int y = words ? file.readShort() : file.readByte();
				// 4 bytes of flags and index plus two byte or word offsets, then one, two or four
				// F2Dot14 scale values.
				p += (words ? 8 : 6)+((flags&8)!=0 ? 2 : (flags&0x40)!=0 ? 4 : (flags&0x80)!=0 ? 8 : 0);
				outline(component, dx+x, dy+y, contours);
			} while ((flags&0x20)!=0);
			return;
		}

		file.seek(p);
		int[] ends = new int[n];
		for (int i=0; i<n; i++) ends[i] = file.readUnsignedShort();
		int points = n==0 ? 0 : ends[n-1]+1;
		file.skipBytes(file.readUnsignedShort());
		int[] flags = new int[points];
		for (int i=0; i<points;) {
			int f = file.readUnsignedByte();
			flags[i++] = f;
			// A repeat flag is followed by a count of extra copies.
			if ((f&8)!=0) for (int r=file.readUnsignedByte(); r>0; r--) flags[i++] = f;
		}
		// x then y: the y flags stand one bit above the x flags.
		int[][] xy = new int[2][points];
		for (int k=0; k<2; k++) {
			int v = k==0 ? dx : dy;
			for (int i=0; i<points; i++) {
				int f = flags[i]>>k;
				// One-byte delta: bit 16 (32 for y) is its sign. Otherwise that bit set means no
				// change, clear means a signed word.
				if ((f&2)!=0) {
					v += (f&16)!=0 ? file.readUnsignedByte() : -file.readUnsignedByte();
				} else if ((f&16)==0) {
					v += file.readShort();
				}
				xy[k][i] = v;
			}
		}
		for (int i=0; i<n; i++) contours.add(flatten(xy, flags, i==0 ? 0 : ends[i-1]+1, ends[i]));
	}

	/** Flattens the points s to e, TrueType's quadratic curves, into line segments. */
	private static Contour flatten(int[][] xy, int[] flags, int s, int e) {
		int n = e-s+1;
		int k = 0;
		while (k<n && (flags[s+k]&1)==0) k++;
		// Start on an on-curve point, or between the last and the first if none is on the curve.
		boolean allOff = k==n;
		// With k = n-1 the loop below starts at the first point and ends at the last.
		if (allOff) k = n-1;
		double sx = allOff ? (xy[0][s]+xy[0][e])/2.0 : xy[0][s+k];
		double sy = allOff ? (xy[1][s]+xy[1][e])/2.0 : xy[1][s+k];
		Contour c = new Contour();
		c.add((int)Math.round(sx), (int)Math.round(sy));
		double px = sx, py = sy, cx = 0, cy = 0;
		boolean control = false;
		// Visits all n points once, ending on point k so the contour closes.
		for (int j=1; j<=n; j++) {
			int i = s+(k+j)%n;
			double qx = xy[0][i], qy = xy[1][i];
			if ((flags[i]&1)!=0) {
				curve(c, px, py, control, cx, cy, qx, qy);
				px = qx;
				py = qy;
				control = false;
			} else {
				if (control) {
					// Two off-curve points in a row imply an on-curve point between them.
					double mx = (cx+qx)/2, my = (cy+qy)/2;
					curve(c, px, py, true, cx, cy, mx, my);
					px = mx;
					py = my;
				}
				cx = qx;
				cy = qy;
				control = true;
			}
		}
		if (control) curve(c, px, py, true, cx, cy, sx, sy);
		return c;
	}

	/** Adds a line, or a quadratic curve over cx, cy in eight segments, up to qx, qy. */
	private static void curve(Contour c, double px, double py, boolean control, double cx, double cy, double qx, double qy) {
		// Without a control point t starts at 8 and adds just the end point; the start point was
		// added before.
		for (int t=control ? 1 : 8; t<=8; t++) {
			double u = t/8.0;
			c.add((int)Math.round((1-u)*(1-u)*px+2*u*(1-u)*cx+u*u*qx), (int)Math.round((1-u)*(1-u)*py+2*u*(1-u)*cy+u*u*qy));
		}
	}

	/** Nonzero winding number of the contours around the point x, y (font units). */
	private static int winding(List<Contour> contours, double x, double y) {
		int w = 0;
		for (Contour c : contours) {
			for (int i=0; i<c.count; i++) {
				int[] a = c.data[i], b = c.data[(i+1)%c.count];
				// The half-open test counts each crossing of the ray right of x once and never
				// divides by zero, as b[1] != a[1] holds there.
				if ((a[1]<=y)!=(b[1]<=y) && a[0]+(y-a[1])*(b[0]-a[0])/(b[1]-a[1])>x) {
					w += b[1]>a[1] ? 1 : -1;
				}
			}
		}
		return w;
	}

	private TtFont derive(int size, double scale) {
		try {
			TtFont font = (TtFont)clone();
			font.size = size;
			font.scale = scale;
			return font;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Em square of size pixels. */
	public TtFont deriveFontByPointSize(int size) {
		return derive(size, (double)size/unitsPerEm);
	}

	/** Ascender to descender span of size pixels. */
	public TtFont deriveFontByPixelSize(int size) {
		// descender is negative, so this is the full span; 2384 pixels over a span of 2384 units
		// gives scale 1.
		return derive(size, (double)size/(ascender-descender));
	}

	public FontMetrics getMetrics() {
		return this;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getLeading() {
		return (int)Math.round(lineGap*scale);
	}

	public int getAscent() {
		return (int)Math.round(ascender*scale);
	}

	public int getDescent() {
		return (int)Math.round(-descender*scale);
	}

	public int getHeight() {
		return getAscent()+getDescent()+getLeading();
	}

	public int stringWidth(String string) {
		return charsWidth(string.toCharArray(), 0, string.length());
	}

	public int charsWidth(char[] chars, int offset, int length) {
		int width = 0;
		for (int i=offset; i<offset+length; i++) width += charWidth(chars[i]);
		return width;
	}

	public int charWidth(char c) {
		// Each char is rounded on its own, so a string's width is a sum of rounded widths.
		return (int)Math.round(metrics[cmap[c]].advanceWidth*scale);
	}

	/**
	 * Draws text with its baseline at y, pixel y growing downward; every covered pixel gets one
	 * drawPixel with the covered part of it, from 4x4 samples.
	 */
	public void drawString(FontDrawInterface gc, int x, int y, CharSequence text) {
		for (int i=0; i<text.length(); i++) {
			List<Contour> contours = new ArrayList<Contour>();
			try {
				outline(cmap[text.charAt(i)], 0, 0, contours);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// A glyph without contours keeps these extremes, so the pixel loops below run zero
			// times.
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
			for (Contour c : contours) {
				for (int j=0; j<c.count; j++) {
					minX = Math.min(minX, c.data[j][0]);
					maxX = Math.max(maxX, c.data[j][0]);
					minY = Math.min(minY, c.data[j][1]);
					maxY = Math.max(maxY, c.data[j][1]);
				}
			}
			// The glyph's box in pixels; font y grows upward, so maxY gives the top row.
			for (int py=(int)Math.floor(y-maxY*scale); py<y-minY*scale; py++) {
				for (int px=(int)Math.floor(x+minX*scale); px<x+maxX*scale; px++) {
					int hits = 0;
					for (int s=0; s<16; s++) {
						// Centres of a 4x4 subpixel grid, mapped back to font units with y
						// flipped.
						if (winding(contours, (px+(s%4+0.5)/4-x)/scale, (y-py-(s/4+0.5)/4)/scale)!=0) hits++;
					}
					if (hits>0) gc.drawPixel(px, py, hits/16f);
				}
			}
			x += charWidth(text.charAt(i));
		}
	}
}

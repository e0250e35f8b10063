package cn.com.brivotia.keytool.der.util;

import java.util.Arrays;

/**
 * A cursor over the DER elements (tag, length, value) that lie one after another in a region of
 * bytes. The element at the cursor is the current one; single-byte tags, definite lengths.
 */
public class DERSegment {

	private final byte[] data;
	private int pos;
	private final int end;

	public DERSegment(byte[] data) {
		this(data, 0, data.length);
	}

	private DERSegment(byte[] data, int pos, int end) {
		this.data = data;
		this.pos = pos;
		this.end = end;
	}

	/** Offset of the value of the element at p. */
	private int valueStart(int p) {
		int first = data[p + 1] & 0xff;
		return first < 0x80 ? p + 2 : p + 2 + (first & 0x7f);
	}

	/** Offset just past the element at p. */
	private int elementEnd(int p) {
		int first = data[p + 1] & 0xff;
		int length = first;
		if (first >= 0x80) {
			length = 0;
			for (int i = 0; i < (first & 0x7f); i++)
				length = (length << 8) | (data[p + 2 + i] & 0xff);
		}
		return valueStart(p) + length;
	}

	public int getType() {
		return data[pos] & 0xff;
	}

	/** The whole current element. */
	public byte[] getEncoded() {
		return Arrays.copyOfRange(data, pos, elementEnd(pos));
	}

	/** The value of the current element. */
	public byte[] getInnerData() {
		return Arrays.copyOfRange(data, valueStart(pos), elementEnd(pos));
	}

	/** A cursor over the elements inside the current one. */
	public DERSegment getInnerDERSegment() {
		return new DERSegment(data, valueStart(pos), elementEnd(pos));
	}

	public boolean hasMoreDERSegment() {
		return pos < end;
	}

	/** The current element, or null when there is none; the cursor moves on to the one after it. */
	public DERSegment nextDERSegment() {
		if (!hasMoreDERSegment())
			return null;
		DERSegment current = new DERSegment(data, pos, end);
		pos = elementEnd(pos);
		return current;
	}

	/** The element index places after the current one (0 is the current one). */
	public DERSegment getDERSegment(int index) {
		int p = pos;
		for (int i = 0; i < index; i++)
			p = elementEnd(p);
		return new DERSegment(data, p, end);
	}
}

/*
 * Collects bytes in a growable buffer through chained add calls and reads them out with value(),
 * which returns everything added so far. The static helpers turn an int into 4 big-endian bytes
 * and a string into UTF-8, and toInt reads big-endian bytes back into an int.
 */
package com.ctrip.framework.clogging.agent.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds byte keys: Bytes.from(a).add(b).value(); ints are 4 bytes, big-endian.
 */
public class Bytes {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public static Bytes from(byte[] first) {
        return new Bytes().add(first);
    }

    public Bytes add(byte[] more) {
        bytes.write(more, 0, more.length);
        return this;
    }

    public Bytes add(byte more) {
        bytes.write(more);
        return this;
    }

    public byte[] value() {
        return bytes.toByteArray();
    }

    public static byte[] toBytes(int value) {
        // Most significant byte first; for example, 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static int toInt(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            // The 0xff mask stops a negative byte from sign-extending; for example, {0x00, 0xff}
            // gives 255, not -1. With a length over 4, the leading bytes are shifted out.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}

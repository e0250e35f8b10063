/*
 * The constructor reads up to three bytes at once, looping because a read may return fewer. If
 * they are exactly EF BB BF they are dropped; otherwise all bytes read are pushed back, so later
 * reads see the stream unchanged. The pushback buffer is sized to the mark, so three bytes always
 * fit. For example, a stream holding only "ab" gives n = 2, both bytes are unread, and reading
 * returns a then b. Since the constructor reads, it may block and may throw IOException.
 */
package com.ctrip.framework.foundation.internals.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * A stream that skips a leading UTF-8 byte order mark.
 */
public class BOMInputStream extends PushbackInputStream {

    private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

    public BOMInputStream(InputStream in) throws IOException {
        super(in, BOM.length);
        byte[] head = new byte[BOM.length];
        int n = 0;
        while (n < head.length) {
            int r = in.read(head, n, head.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        if (n != BOM.length || head[0] != BOM[0] || head[1] != BOM[1] || head[2] != BOM[2]) {
            unread(head, 0, n);
        }
    }
}

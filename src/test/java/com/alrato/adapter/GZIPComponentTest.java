/*
 * Checks the gzip helpers, their demo main and the MD5 helpers. Compressed UTF-8 text must come
 * back unchanged, and empty, null or non-gzip input must yield null rather than throw.
 */
package com.alrato.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class GZIPComponentTest {

    @Test
    public void roundTripsAndAnswersNullForNothing() throws Exception {
        String text = "日志内容 log content log content log content";
        byte[] packed = GZIPComponent.compress(text);
        assertEquals(text, GZIPComponent.uncompressToString(packed));
        // uncompress returns the raw bytes, which decode as UTF-8 back to the original text.
        assertEquals(text, new String(GZIPComponent.uncompress(packed), "UTF-8"));
        assertNull(GZIPComponent.compress(""));
        assertNull(GZIPComponent.compress(null));
        assertNull(GZIPComponent.uncompress(new byte[0]));
        assertNull(GZIPComponent.uncompressToString(null));
        assertNull(GZIPComponent.uncompressToString("not gzip".getBytes()));
    }

    @Test
    public void mainPrintsTheRoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main writes to System.out, so the stream is swapped for a buffer and restored in finally
        // even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            GZIPComponent.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("解压缩后字符串：%5B%7B%22lastUpdateTime%22"));
    }

    @Test
    public void md5OfStringsAndBytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getStringMD5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc".getBytes()));
        // Empty input still hashes, giving the standard empty-input digest in lowercase hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getStringMD5(""));
    }
}

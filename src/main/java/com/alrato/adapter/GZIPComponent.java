/*
 * Gzip compression and decompression between strings and byte arrays, all as static methods.
 * compress encodes the string in a charset (UTF-8 by default) and deflates it into memory. The
 * uncompress methods inflate through a 256-byte buffer. Null or empty input returns null from
 * every method.
 */
package com.alrato.adapter;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩提供方法
 *
 */
public class GZIPComponent {

    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";

    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";
    private static final String TAG = GZIPComponent.class.getName();

    /**
     * 使用gzip进行压缩
     */
    public static byte[] compress(String primStr) {
        return compress(primStr, GZIP_ENCODE_UTF_8);
    }

    /**
     * An unsupported encoding or other IOException is logged, and whatever bytes reached the
     * buffer are still returned instead of null.
     */
    public static byte[] compress(String primStr, String encoding) {
        if (primStr == null || primStr.length() == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes(encoding));
            // Closing finishes the deflate stream and writes the gzip trailer, so out must be read
            // only after this.
            gzip.close();
        } catch (IOException e) {
            Log.e(TAG, "gzip compress error.", e);
        }

        return out.toByteArray();
    }

    /**
     * Prints the original byte length, then the length of the compressed array's text form (not
     * its byte count), then the round-trip result.
     */
    public static void main(String[] args) {
            String str = "%5B%7B%22lastUpdateTime%22%3A%222011-10-28+9%3A39%3A41%22%2C%22smsList%22%3A%5B%7B%22liveState%22%3A%221";
            System.out.println("原长度：" + str.getBytes().length);
            byte[] by = compress(str);
            System.out.println("压缩后字符串：" + Arrays.toString(by).length());
            System.out.println("解压缩后字符串：" + uncompressToString(compress(str)));
    }

    /**
     * 使用gzip进行解压缩
     */
    public static byte[] uncompress(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);

        // try-with-resources closes the gzip stream on both the success and error paths, and the
        // loop ends when read returns -1.
        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buff = new byte[256];
            int n;
            while ((n = gunzip.read(buff)) >= 0) {
                out.write(buff, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "gzip uncompress error.", e);
            // Unlike compress, corrupt or truncated input gives null rather than partial bytes.
            return null;
        }

        return out.toByteArray();
    }

    /**
     * 使用gzip进行解压缩
     */
    public static String uncompressToString(byte[] buffer) {
        return uncompressToString(buffer, GZIP_ENCODE_UTF_8);
    }

    public static String uncompressToString(byte[] buffer, String encoding) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);

        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buff = new byte[256];
            int n;
            while ((n = gunzip.read(buff)) >= 0) {
                out.write(buff, 0, n);
            }

            // Decoding happens only after the whole stream is collected, so a multibyte character
            // split across two 256-byte reads still decodes intact.
            return out.toString(encoding);
        } catch (IOException e) {
            Log.e(TAG, "gzip uncompress to string error.", e);
        }

        return null;

    }
}

/*
 * Checks that AES with a 16-character string key round-trips a short JSON payload, as raw bytes
 * and through the Base64 string helpers, and that a wrong, short or null key gives null.
 */
package com.selberix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    static final String KEY = "0123456789abcdef";
    static final byte[] TEXT = "{\"ac_action\":\"startup\"}".getBytes();

    @Test
    public void roundTripsBytesAndBase64() {
        byte[] sealed = AES.encrypt(TEXT, KEY);
        assertFalse(Arrays.equals(TEXT, sealed));
        assertArrayEquals(TEXT, AES.decrypt(sealed, KEY));
        assertArrayEquals(TEXT, AES.decryptBase64Str(AES.encryptToBase64Str(TEXT, KEY), KEY));
    }

    @Test
    public void wrongKeyFails() {
        // A different 16-character key is expected to make decrypt return null rather than wrong
        // bytes or an exception.
        assertNull(AES.decrypt(AES.encrypt(TEXT, KEY), "fedcba9876543210"));
        assertNull(AES.encrypt(TEXT, "short"));
        assertNull(AES.encryptToBase64Str(TEXT, null));
    }
}

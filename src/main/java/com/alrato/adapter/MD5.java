package com.alrato.adapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests as 32-character lowercase hex strings. getStringMD5, which AcLogReport uses
 * for the request sign, hashes the string's default-charset bytes and formats them through
 * bytesToHex and appendHexPair. getMD5 does the same for a byte array with its own inline loop.
 * Both return null when MD5 is unavailable.
 */
public class MD5 {


    private static char[] HEX_CHARS =
            new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                    'd', 'e', 'f' };

    private static String bytesToHex(final byte[] buffer) {
        return bytesRangeToHex(buffer, 0, buffer.length);
    }



    /**
     * Writes two hex characters per byte, from pos up to pos plus length, so the buffer is sized
     * to length times two up front.
     */
    private static String bytesRangeToHex(final byte[] buffer, final int pos, final int length) {

        StringBuffer sb = new StringBuffer(length * 2);

        //把摘要转换成十六进制的字符串形式
        for (int k = pos; k < length + pos; k++) {
            byte b = buffer[k];
            appendHexPair(b, sb);
        }
        return sb.toString();
    }



    private static void appendHexPair(final byte b, final StringBuffer sb) {
        final int HI_MASK = 0xF0, LOW_MASK = 0x0F;
        // Masking after sign extension keeps the index in 0..15. For byte 0xA7 (-89), the high
        // part masks to 0xA0 and shifts to 10, giving 'a', and the low nibble gives '7', so the
        // result is "a7".
        char c0 = HEX_CHARS[(b & HI_MASK) >> 4];
        char c1 = HEX_CHARS[b & LOW_MASK];
        sb.append(c0);
        sb.append(c1);
    }


    public static String getMD5(byte[] source) {
        String s = null;
        char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest();
            char hex[] = new char[32];
            int k = 0;
            // An MD5 digest is 16 bytes, so 16 iterations fill all 32 characters.
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // The sign-extended byte is shifted and then masked, so -1 becomes 0x0FFFFFFF and
                // masks to 15, giving 'f'.
                hex[k++] = hexDigits[b >>> 4 & 0xf];
                hex[k++] = hexDigits[b & 0xf];
            }
            s = new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取字符串MD5摘要的十六进制串
     */
    public static String getStringMD5(String str){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            return bytesToHex(digest.digest());
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
    }
}

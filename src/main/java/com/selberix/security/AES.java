package com.selberix.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    public static final String     KEY  = "YOUR_AES_KEY_16B";

    /**
     * 加密
     *
     * @param src 明文
     * @param key 密钥,必须为16位
     * @return 密文
     */
    public static byte[] encrypt(byte[] src, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }
        IvParameterSpec iv;
        SecretKeySpec keySpec;
        try {
            iv = new IvParameterSpec("qws871bz73msl9x8".getBytes());
            keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密,并转化为Base64格式
     *
     * @param src 明文
     * @param key 密钥,必须为16位
     * @return 密文
     */
    public static String encryptToBase64Str(byte[] src, String key) {
        return encryptToBase64Str(src, key, Base64.DEFAULT);
    }

    /**
     * 加密,并转化为Base64格式
     *
     * @param src    明文
     * @param key    密钥,必须为16位
     * @param flags  Base64编码标志
     * @return 密文
     */
    public static String encryptToBase64Str(byte[] src, String key, int flags) {
        byte[] bytes = encrypt(src, key);
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, flags);
    }

    /**
     * 解密
     *
     * @param src 密文
     * @param key 密钥,必须为16位
     * @return 明文
     */
    public static byte[] decrypt(byte[] src, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }
        IvParameterSpec iv;
        SecretKeySpec keySpec;
        try {
            iv = new IvParameterSpec("qws871bz73msl9x8".getBytes());
            keySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密密文字符串
     *
     * @param src 密文字符串
     * @param key 密钥,必须为16位
     * @return 明文
     */
    public static byte[] decryptBase64Str(String src, String key) {
        return decryptBase64Str(src, key, Base64.DEFAULT);
    }

    /**
     * 解密密文字符串
     *
     * @param src   密文字符串
     * @param key   密钥,必须为16位
     * @param flags Base64解码标志
     * @return 明文
     */
    public static byte[] decryptBase64Str(String src, String key, int flags) {
        byte[] srcBytes = Base64.decode(src, flags);
        if (srcBytes == null) {
            return null;
        }
        return decrypt(srcBytes, key);
    }
}

/*
 * XORs each byte with a mask that depends on the array length and the byte's index. Because XOR
 * undoes itself, decrypt runs the same loop and then decodes the result with the platform default
 * charset.
 */
package com.valravia.intelligent.utils;

/**
 * 加解密
 */

public class EncryptionUtil {

    private static final int KKK = 625197;


    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data) {
        int len = data.length;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (data[i] ^ getRule(len, KKK, i));
        }
        return result;
    }


    /**
     * 解密
     */
    public static String decrypt(byte[] data) {
        int len = data.length;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (data[i] ^ getRule(len, KKK, i));
        }
        return new String(result);
    }


    /**
     * 加密解密算法
     */
    private static int getRule(int seed, int key, int extra) {
        // Only the low eight bits matter after the callers' byte cast; seed / key is 0 for any
        // array shorter than 625197 bytes.
        return seed + key + extra - (seed / key);
    }


}

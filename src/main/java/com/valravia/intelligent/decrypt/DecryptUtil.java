/*
 * Thin static wrappers over native Register, Encrypt and Decrypt functions, which take the full
 * length of the given buffer.
 */
package com.valravia.intelligent.decrypt;

public class DecryptUtil {
    public static final String KEY = "YOUR_DECRYPT_KEY";

    static {
        // Both libraries load once, when the class is first used, and before any native method can
        // run.
        System.loadLibrary("decrypt");

        System.loadLibrary("androiddecrypt");
    }

    public static int RegisterKey() {
        return Register(KEY);
    }

    public static byte[] EncryptStr(byte[] buf) {
        return Encrypt(buf, buf.length);
    }

    public static String DecryptByte(byte[] buf) {
        return Decrypt(buf, buf.length);
    }

    public native static String Decrypt(byte[] buf, int length);

    public native static byte[] Encrypt(byte[] buf, int length);

    public native static int Register(String key);

}

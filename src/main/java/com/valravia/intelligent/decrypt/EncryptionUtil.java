package com.valravia.intelligent.decrypt;

public class EncryptionUtil {
    // Seed mixed into the per-byte XOR value
    private final static int KEY_SEED = 625197;
    /**
     * XORs each byte with a value derived from the array length and its position.
     *
     * @param bt
     * @return the encrypted bytes
     */
    public static byte[] encrypt(byte[] bt){
        int length=bt.length;
        byte[] outbt = new byte[length];
        for (int j = 0; j < length; j++) {
            outbt[j] = (byte) (bt[j] ^ getRule(length,KEY_SEED,j));
        }
        return outbt;
    }

    /**
     * Reverses {@link #encrypt(byte[])} and returns the result as a string.
     *
     * @param bt
     * @return the decrypted text
     */
    public static String decrypt(byte[] bt){
        int length=bt.length;
        byte[] outbt = new byte[length];
        for (int j = 0; j < length; j++) {
            outbt[j] = (byte) (bt[j] ^ getRule(length,KEY_SEED,j));
        }
        return new String(outbt);
    }

    // XOR value for the byte at addr in an array of alength bytes
    private static int getRule(int alength, int key, int addr){
        return alength + key  + addr - alength / key;
    }
}

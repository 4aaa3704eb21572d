/*
 * Static helpers for null-tolerant equality and comparison, null-to-empty text, and boxing or
 * unboxing of long and int arrays; the private constructor throws, so the class is never
 * instantiated.
 */
package com.valravia.intelligent.utils;

/**
 * 对象操作的相关工具类
 */
public class ObjectUtils {
    private ObjectUtils() {
        throw new AssertionError();
    }

    /** 对比两个对象是否一样 */
    public static boolean isEquals(Object actual, Object expected) {
        // Reference equality covers two nulls and the same instance; otherwise actual's own equals
        // decides.
        return actual == expected || (actual == null ? expected == null
                : actual.equals(expected));
    }

    /** 若对象为空，返回空文本，适合于显示文本 */
    public static String nullStrToEmpty(Object str) {
        // Non-String values are shown through toString(), so 42 becomes "42".
        return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
    }

    /**
     * long 数组转 Long 数组
     */
    public static Long[] transformLongArray(long[] source) {
        Long[] destin = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }

        return destin;
    }

    /**
     * Long 数组转 long 数组
     */
    public static long[] transformLongArray(Long[] source) {
        long[] destin = new long[source.length];
        for (int i = 0; i < source.length; i++) {
            // Unboxing a null element throws NullPointerException.
            destin[i] = source[i];
        }

        return destin;
    }


    /**
     * int 数组转 Integer 数组
     */
    public static Integer[] transformIntArray(int[] source) {
        Integer[] destin = new Integer[source.length];

        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }

        return destin;
    }

    /**
     * Integer 数组转 int 数组
     */
    public static int[] transformIntArray(Integer[] source) {
        int[] destin = new int[source.length];

        for (int i = 0; i < source.length; i++) {
            // As above, a null Integer element throws NullPointerException.
            destin[i] = source[i];
        }

        return destin;
    }


    /** Compares its two values for order. */
    public static <V> int compare(V a, V b) {
        // Null sorts first: compare(null, x) is -1, compare(x, null) is 1 and two nulls give 0;
        // otherwise a must be Comparable, or a ClassCastException is thrown.
        return a == null ? b == null ? 0 : -1 : b == null ? 1 : ((Comparable) a).compareTo(b);
    }

}

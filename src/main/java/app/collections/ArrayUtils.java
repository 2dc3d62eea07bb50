/*
 * Exposes static array helpers, each passing its arguments unchanged to ArrayOps or ArrayUtilsBase
 * and returning that result, so callers can reach both through one class.
 */
package app.collections;

import range.ArrayMap;

import java.util.List;

/**
 * Static delegates to array helpers.
 */
public final class ArrayUtils extends ArrayUtilsBase {

    /**
     * Returns a raw List, so callers get unchecked warnings when they assign it to a typed list.
     */
    public static List asList(Object[] elements) {
        return ArrayOps.asList(elements);
    }


    public static byte[] copyBytes(byte[] src, byte[] dst, int srcPos, int dstPos, int length) {
        return ArrayOps.copyBytes(src, dst, srcPos, dstPos, length);
    }

    public static byte[] replaceBytes(byte[] src, byte[] dst, int pos, int srcPos, int dstPos, int length, Object pad) {
        return ArrayOps.replaceBytes(src, dst, pos, srcPos, dstPos, length, pad);

    }

    public static byte[] sliceBytes(byte[] src, int position, int length) {
        return ArrayOps.sliceBytes(src, position, length);

    }

    public static void fillRange(Object[] array, Object value, int fromIndex, int toIndex) {
        ArrayOps.fillRange(array, value, fromIndex, toIndex);
    }

    /**
     * flags and extra are handed on untouched; this class adds no check of its own on start, end
     * or the array.
     */
    public static void fillInts(int[] array, int value, int start, int end, int flags, Object extra) {
        ArrayOps.fillInts(array, value, start, end, flags, extra);
    }

    public static void fillObjects(Object[] array, Object oject, int start, int end, int flags, Object extra) {
        ArrayOps.fillObjects(array, oject, start, end, flags, extra);
    }

    /**
     * The ArrayUtilsBase calls are qualified because these static methods hide the inherited ones
     * with the same signatures; an unqualified indexRange(array) here would call itself and
     * recurse until the stack overflows.
     */
    public static ArrayMap indexRange(Object[] array) {
        return ArrayUtilsBase.indexRange(array);
    }

    public static int lastIndex(Object[] array) {
        return ArrayUtilsBase.lastIndex(array);
    }

    public static char single(char[] array) {
        return ArrayUtilsBase.single(array);
    }

    public static Object singleOrNull(Object[] array) {
        return ArrayUtilsBase.singleOrNull(array);
    }

    public static List toList(Object[] array) {
        return ArrayUtilsBase.toList(array);
    }

    public static List toMutableList(Object[] array) {
        return ArrayUtilsBase.toMutableList(array);
    }

}

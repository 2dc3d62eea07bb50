package app.collections;

import java.util.Arrays;
import java.util.List;

/**
 * Array helpers. The "flags" of a call are a default-argument mask: bit 2 (4) puts the first
 * optional argument at its default, bit 3 (8) the second, bit 4 (16) the third; "extra" is unused.
 */
final class ArrayOps {

    static List asList(Object[] elements) {
        return Arrays.asList(elements);
    }

    /** Copies length bytes of src from srcPos into dst at dstPos, and returns dst. */
    static byte[] copyBytes(byte[] src, byte[] dst, int srcPos, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return dst;
    }

    /**
     * Copies src from srcPos up to (not including) dstPos into dst at pos, and returns dst. The mask
     * (length) defaults pos to 0, srcPos to 0 and dstPos to src's length.
     */
    static byte[] replaceBytes(byte[] src, byte[] dst, int pos, int srcPos, int dstPos, int length, Object pad) {
        int offset = (length & 4) != 0 ? 0 : pos;
        int start = (length & 8) != 0 ? 0 : srcPos;
        int end = (length & 16) != 0 ? src.length : dstPos;
        return copyBytes(src, dst, start, offset, end - start);
    }

    /** The length bytes of src from position. */
    static byte[] sliceBytes(byte[] src, int position, int length) {
        return Arrays.copyOfRange(src, position, position + length);
    }

    static void fillRange(Object[] array, Object value, int fromIndex, int toIndex) {
        Arrays.fill(array, fromIndex, toIndex, value);
    }

    /** Sets start (default 0) up to end (default the length) to value. */
    static void fillInts(int[] array, int value, int start, int end, int flags, Object extra) {
        Arrays.fill(array, (flags & 4) != 0 ? 0 : start, (flags & 8) != 0 ? array.length : end, value);
    }

    /** Sets start (default 0) up to end (default the length) to oject. */
    static void fillObjects(Object[] array, Object oject, int start, int end, int flags, Object extra) {
        Arrays.fill(array, (flags & 4) != 0 ? 0 : start, (flags & 8) != 0 ? array.length : end, oject);
    }
}

package app.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import range.ArrayMap;

/** Queries and copies of arrays. */
public class ArrayUtilsBase {

    /** The valid indices of array, 0 to its last. */
    public static ArrayMap indexRange(Object[] array) {
        return new ArrayMap(0, lastIndex(array));
    }

    /** -1 for an empty array. */
    public static int lastIndex(Object[] array) {
        return array.length - 1;
    }

    /** The only element; an empty array or one of several elements throws. */
    public static char single(char[] array) {
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (array.length > 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return array[0];
    }

    /** The only element, or null when there is none or more than one. */
    public static Object singleOrNull(Object[] array) {
        return array.length == 1 ? array[0] : null;
    }

    /** A read-only copy. */
    public static List toList(Object[] array) {
        return array.length == 0 ? Collections.emptyList() : Collections.unmodifiableList(toMutableList(array));
    }

    public static List toMutableList(Object[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}

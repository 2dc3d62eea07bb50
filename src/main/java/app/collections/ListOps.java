/*
 * Static list helpers: a binary search with default-argument flags, builders that return
 * fixed-size, read-only or mutable lists, a reversed copy, and two throwers for count and index
 * overflow.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Lists made from elements, and searches in lists. */
final class ListOps {

    /**
     * Searches the sorted range fromIndex (default 0) up to toIndex (default the size; flags 4 and 8
     * pick the defaults) for element: its index, or -(insertion point) - 1 when absent.
     */
    static int binarySearch(List list, Comparable element, int fromIndex, int toIndex, int flags, Object extra) {
        int low = (flags & 4) != 0 ? 0 : fromIndex;
        // high is inclusive, hence the - 1. With flag 8 an empty list skips the loop and returns
        // -1.
        int high = ((flags & 8) != 0 ? list.size() : toIndex) - 1;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high overflows int.
            int mid = (low + high) >>> 1;
            Comparable value = (Comparable) list.get(mid);
            // Nulls sort before every other value. For 4 in [1, 3, 5]: mid 1 holds 3, so low
            // becomes 2; mid 2 holds 5, so high becomes 1; the result is -(2 + 1) = -3.
            int compared = value == null ? (element == null ? 0 : -1) : element == null ? 1 : value.compareTo(element);
            if (compared < 0) {
                low = mid + 1;
            } else if (compared > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    static List emptyList() {
        return Collections.emptyList();
    }

    static int lastIndex(List list) {
        return list.size() - 1;
    }

    static List listOfAll(Object... elements) {
        // Arrays.asList gives a fixed-size list backed by the argument array.
        return elements.length > 0 ? Arrays.asList(elements) : emptyList();
    }

    static List listOfNotNull(Object... list) {
        List result = new ArrayList();
        for (Object element : list) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    static List arrayListOf(Object... elements) {
        return new ArrayList(Arrays.asList(elements));
    }

    /** A reversed copy. */
    static List reversedList(List list) {
        List result = new ArrayList(list);
        Collections.reverse(result);
        return result;
    }

    static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}

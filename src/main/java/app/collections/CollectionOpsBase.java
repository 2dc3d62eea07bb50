package app.collections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import sequence.SequenceWrapper;
import transform.TransformFunction;

/** Queries and copies of collections; the copies leave their sources as they are. */
public class CollectionOpsBase {

    public static Object lastOrNull(List list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The collection's elements followed by the given ones, in a new list. */
    public static List plusAll(Collection collection, Iterable elements) {
        List result = new ArrayList(collection);
        CollectionMutateOps.addAllFrom(result, elements);
        return result;
    }

    public static List plusElement(Collection collection, Object element) {
        List result = new ArrayList(collection);
        result.add(element);
        return result;
    }

    public static Object firstOrNull(Iterable list) {
        Iterator iterator = list.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static List toMutableList(Iterable collection) {
        List result = new ArrayList();
        CollectionMutateOps.addAllFrom(result, collection);
        return result;
    }

    /** The elements in their natural order. */
    public static List toSortedList(Collection collection) {
        List result = new ArrayList(collection);
        Collections.sort(result);
        return result;
    }

    /** The distinct elements in their first order. */
    public static Set toSet(Iterable subject) {
        Set result = new LinkedHashSet();
        CollectionMutateOps.addAllFrom(result, subject);
        return result;
    }

    public static SequenceWrapper withIndex(Iterable collection) {
        return new SequenceWrapper(collection);
    }

    /** All but the first n elements; a negative n throws. */
    public static List drop(List list, final int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        return new ArrayList(list.subList(Math.min(n, list.size()), list.size()));
    }

    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static Object last(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }

    /**
     * Appends prefix, the elements (each through transformFunction, if any) between separators, and
     * postfix to buffer. With a limit of 0 or more, only that many elements are written, then
     * truncated. The flags are a default-argument mask: 4 separator ", ", 8 prefix "", 16 postfix "",
     * 32 limit -1, 64 truncated "...", 128 no transformFunction.
     */
    public static Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence seperator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, TransformFunction transformFunction, int flags, Object extra) {
        CharSequence separator = (flags & 4) != 0 ? ", " : seperator;
        CharSequence start = (flags & 8) != 0 ? "" : prefix;
        CharSequence end = (flags & 16) != 0 ? "" : postfix;
        int max = (flags & 32) != 0 ? -1 : limit;
        CharSequence more = (flags & 64) != 0 ? "..." : truncated;
        TransformFunction transform = (flags & 128) != 0 ? null : transformFunction;
        try {
            buffer.append(start);
            int count = 0;
            for (Object element : iterable) {
                if (++count > 1) {
                    buffer.append(separator);
                }
                if (max >= 0 && count > max) {
                    buffer.append(more);
                    break;
                }
                buffer.append(transform != null ? transform.transform(element) : String.valueOf(element));
            }
            buffer.append(end);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return buffer;
    }
}

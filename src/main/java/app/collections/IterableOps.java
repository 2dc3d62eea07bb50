package app.collections;

import java.util.Collection;

/** Sizes of iterables. */
final class IterableOps {

    /** A collection's size; for any other iterable, whose size is unknown, maximumSize. */
    static int countOf(Iterable iterable, int maximumSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : maximumSize;
    }
}

package app.collections;

import java.util.Arrays;
import java.util.Collection;

/** Additions to collections in place; each tells whether the collection changed. */
final class CollectionMutateOps {

    static boolean addAllFrom(Collection collection, Iterable elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= collection.add(element);
        }
        return changed;
    }

    static boolean addAllArray(Collection collection, Object[] elements) {
        return collection.addAll(Arrays.asList(elements));
    }
}

/*
 * Gathers static collection and list helpers behind one class; every method passes its arguments
 * unchanged to CollectionOpsBase, ListFactory, ListOps, IterableOps, MutableListOps or
 * CollectionMutateOps and returns what that helper returns. No state is kept here, so the calls
 * need no particular order.
 */
package app.collections;

import sequence.SequenceWrapper;
import transform.TransformFunction;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Static delegates to collection helpers.
 */
public final class CollectionUtils extends CollectionOpsBase {


    /**
     * Calls to CollectionOpsBase are written out in full because, where signatures match, each
     * static method here hides the inherited one; dropping the qualifier would make the method
     * call itself.
     */
    public static Object lastOrNull(List list) {
        return CollectionOpsBase.lastOrNull(list);

    }

    public static List plusAll(Collection collection, Iterable elements) {
        return CollectionOpsBase.plusAll(collection, elements);

    }

    public static List plusElement(Collection collection, Object element) {
        return CollectionOpsBase.plusElement(collection, element);

    }

    public static Object firstOrNull(Iterable list) {
        return CollectionOpsBase.firstOrNull(list);

    }

    public static List toMutableList(Iterable collection) {
        return CollectionOpsBase.toMutableList(collection);

    }

    public static List toSortedList(Collection collection) {
        return CollectionOpsBase.toSortedList(collection);

    }

    public static Set toSet(Iterable subject) {
        return CollectionOpsBase.toSet(subject);

    }

    public static List listOfOne(Object element) {
        return ListFactory.listOfOne(element);

    }

    /**
     * fromIndex, toIndex, flags and extra go to ListOps as given; this method adds no range check
     * of its own.
     */
    public static int binarySearch(List list, Comparable element, int fromIndex, int toIndex, int flags, Object extra) {
        return ListOps.binarySearch(list, element, fromIndex, toIndex, flags, extra);
    }

    public static List emptyList() {
        return ListOps.emptyList();

    }

    public static int lastIndex(List list) {
        return ListOps.lastIndex(list);

    }

    public static List listOfAll(Object... elements) {
        return ListOps.listOfAll(elements);

    }

    public static List listOfNotNull(Object... list) {
        return ListOps.listOfNotNull(list);

    }

    public static List arrayListOf(Object... elements) {
        return ListOps.arrayListOf(elements);
    }

    public static List reversedList(List list) {
        return ListOps.reversedList(list);

    }

    /**
     * Both overflow helpers return nothing here; whatever ListOps does, including any exception,
     * passes straight to the caller.
     */
    public static void throwCountOverflow() {
        ListOps.throwCountOverflow();
    }

    public static void throwIndexOverflow() {
        ListOps.throwIndexOverflow();
    }

    public static int countOf(Iterable iterable, int maximumSize) {
        return IterableOps.countOf(iterable, maximumSize);

    }

    public static void shuffle(List list) {
        MutableListOps.shuffle(list);

    }

    /**
     * The boolean from CollectionMutateOps is returned as is, and the caller's collection itself
     * is handed over, not a copy.
     */
    public static boolean addAllFrom(Collection collection, Iterable elements) {
        return CollectionMutateOps.addAllFrom(collection, elements);

    }

    public static boolean addAllArray(Collection collection, Object[] elements) {
        return CollectionMutateOps.addAllArray(collection, elements);

    }

    public static SequenceWrapper withIndex(Iterable collection) {
       return CollectionOpsBase.withIndex(collection);

    }

    public static List drop(List list, final int n) {
        return CollectionOpsBase.drop(list, n);

    }

    public static Object first(List list) {

        return CollectionOpsBase.first(list);
    }

    public static Object last(List list) {
        return CollectionOpsBase.last(list);
    }

    /**
     * All ten arguments go to CollectionOpsBase.joinTo in the same order, and its returned
     * Appendable comes straight back, so callers can keep chaining on the buffer they receive.
     */
    public static Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence seperator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, TransformFunction transformFunction, int flags, Object extra) {
        return CollectionOpsBase.joinTo(iterable, buffer, seperator, prefix, postfix, limit, truncated, transformFunction, flags, extra);

    }

}

/*
 * Pairs each element of a source Iterable with a running index, starting from 0, as immutable
 * entries.
 */
package sequence;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

/** The elements of an Iterable, each paired with its index (key) from 0. */
public final class SequenceWrapper implements Iterable<Map.Entry<Integer, Object>> {
    private final Iterable<?> source;

    public SequenceWrapper(Iterable<?> source) {
        this.source = source;
    }

    @Override
    public Iterator<Map.Entry<Integer, Object>> iterator() {
        // Each call starts a new source iterator, so every pass counts again from 0.
        Iterator<?> elements = source.iterator();
        return new Iterator<Map.Entry<Integer, Object>>() {
            private int index;

            @Override
            public boolean hasNext() {
                return elements.hasNext();
            }

            @Override
            public Map.Entry<Integer, Object> next() {
                // index is incremented before elements.next() runs. remove() is not overridden, so
                // it throws UnsupportedOperationException.
                return new AbstractMap.SimpleImmutableEntry<>(index++, elements.next());
            }
        };
    }
}

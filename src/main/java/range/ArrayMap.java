package range;

import java.util.Iterator;

/** The whole numbers from first to last, both included (empty when last is below first). */
public final class ArrayMap implements Iterable<Integer> {
    public final int first;
    public final int last;

    public ArrayMap(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntRangeIterator(first, last, 1);
    }
}

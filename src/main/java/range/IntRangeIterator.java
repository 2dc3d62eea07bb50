package range;

import collections.IntValueIterator;

import java.util.NoSuchElementException;

/*
 * Iterates from a start value towards an end value by a fixed step. The end value is the last one
 * returned; the iteration is empty when the start already lies beyond the end in the step's direction.
 */
public final class IntRangeIterator extends IntValueIterator {
  /**
   * Termination relies on stepping from start onto end exactly; nextInt stops only when a returned
   * value equals end.
   */
  private final int step;

  private final int end;

  private boolean hasNextValue;

  private int nextValue;

  public IntRangeIterator(final int start, final int end, final int step) {
    this.step = step;
    this.end = end;

    final boolean hasValue;

    if (step > 0) {
      hasValue = start <= end;
    } else {
      hasValue = start >= end;
    }

    this.hasNextValue = hasValue;
    // When empty, nextValue is parked on end so the first nextInt takes the end branch and throws
    // instead of returning a value.
    this.nextValue = hasValue ? start : end;
  }

  @Override
  public boolean hasNext() {
    return hasNextValue;
  }

  @Override
  public int nextInt() {
    final int result = nextValue;
    if (result == end) {
      if (!hasNextValue) {
        throw new NoSuchElementException();
      }
      // The end value is returned once; this flag then makes every later call throw.
      hasNextValue = false;
    } else {
      nextValue = result + step;
    }
    return result;
  }
}

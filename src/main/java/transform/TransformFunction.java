package transform;

/** Turns one element into the text that stands for it. */
public interface TransformFunction {
    CharSequence transform(Object element);
}

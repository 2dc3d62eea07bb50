package app.filter.type;

/**
 * The shader family a style belongs to: none, or a colour filter over the input texture.
 */
public enum FilterIndex {
    NoneIndex, ColorIndex
}

package scale;

/**
 * How a zoom is applied: CENTER_INVARIANT zooms about the middle of the picture, CENTER_VARIABLE
 * about the middle moved by the configured offsets.
 */
public enum ScaleType {
    CENTER_VARIABLE, CENTER_INVARIANT
}

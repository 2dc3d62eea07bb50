package gl;

/**
 * SINGLE draws the picture once; DUAL draws it twice side by side (split screen for VR glasses).
 */
public enum RenderMode {
    SINGLE, DUAL
}

package app.filter.color;

import app.gl.GlFilter;

/**
 * The picture four times, in a two by two grid.
 */
public class SplitScreenFilter extends GlFilter {
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, fract(vTexCoord * 2.0));\n"
            + "}\n";

    public SplitScreenFilter() {
        super(FRAGMENT);
    }
}

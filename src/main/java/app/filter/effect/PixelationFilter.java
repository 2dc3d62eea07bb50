/*
 * Samples one colour per square block of the input and fills the block with it.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * Mosaic of 12 by 12 pixel blocks.
 */
public class PixelationFilter extends GlFilter {
    /**
     * Each fragment reads its block's centre: counted in pixels, anything from 24 to 35 reads
     * pixel 30.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec2 block = uTexelSize * 12.0;\n"
            + "    vec2 p = (floor(vTexCoord / block) + 0.5) * block;\n"
            + "    gl_FragColor = texture2D(uTexture, p);\n"
            + "}\n";

    public PixelationFilter() {
        super(FRAGMENT);
    }
}

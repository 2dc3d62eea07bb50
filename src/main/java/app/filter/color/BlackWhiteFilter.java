/*
 * Replaces each pixel's colour by its luminance, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Grey scale from the luminance.
 */
public class BlackWhiteFilter extends GlFilter {
    /**
     * The weights add up to 1, so white stays white and pure red becomes grey 0.299.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public BlackWhiteFilter() {
        super(FRAGMENT);
    }
}

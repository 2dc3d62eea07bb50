/*
 * Blends each pixel 20 percent toward a pale pink and lifts all channels by 0.05.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Brighter, with a soft pink veil.
 */
public class FairytaleFilter extends GlFilter {
    /**
     * Black therefore comes out as 0.25, 0.22, 0.24.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = mix(c.rgb, vec3(1.0, 0.85, 0.95), 0.2) + 0.05;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public FairytaleFilter() {
        super(FRAGMENT);
    }
}

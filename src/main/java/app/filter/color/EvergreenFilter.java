/*
 * Stretches contrast about mid grey, then tints toward green, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * More contrast, deeper greens.
 */
public class EvergreenFilter extends GlFilter {
    /**
     * The stretch by 1.1 moves 0.2 to 0.17 and 0.8 to 0.83 before the tint.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = ((c.rgb - 0.5) * 1.1 + 0.5) * vec3(0.92, 1.08, 0.98);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public EvergreenFilter() {
        super(FRAGMENT);
    }
}

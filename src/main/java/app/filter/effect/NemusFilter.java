/*
 * Tints toward green and darkens the picture with distance from the centre.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * A green woodland tone that darkens towards the edges.
 */
public class NemusFilter extends GlFilter {
    /**
     * The light factor is 1 within 0.3 of the centre and falls smoothly toward 0.35 at 0.75. The
     * corners, about 0.71 out, end only a little above that.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    float v = 1.0 - smoothstep(0.3, 0.75, length(vTexCoord - 0.5));\n"
            + "    vec3 rgb = c.rgb * vec3(0.9, 1.05, 0.85) * (0.35 + 0.65 * v);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public NemusFilter() {
        super(FRAGMENT);
    }
}

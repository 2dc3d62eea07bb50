/*
 * Warms every pixel by raising red and lowering green and blue, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Orange evening light.
 */
public class SunsetFilter extends GlFilter {
    /**
     * White becomes 1, 0.95, 0.75.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = c.rgb * vec3(1.15, 0.95, 0.75);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public SunsetFilter() {
        super(FRAGMENT);
    }
}

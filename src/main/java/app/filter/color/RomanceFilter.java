/*
 * Scales red up and green down for every pixel, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Pink tinted.
 */
public class RomanceFilter extends GlFilter {
    /**
     * Red above about 0.91 clips to 1 after the 1.1 gain.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = c.rgb * vec3(1.1, 0.95, 1.0);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public RomanceFilter() {
        super(FRAGMENT);
    }
}

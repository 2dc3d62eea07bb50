/*
 * Scales green up and red and blue down for every pixel, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Green tinted.
 */
public class EmeraldFilter extends GlFilter {
    /**
     * Green above about 0.89 clips to 1 after the 1.12 gain.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = c.rgb * vec3(0.85, 1.12, 0.95);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public EmeraldFilter() {
        super(FRAGMENT);
    }
}

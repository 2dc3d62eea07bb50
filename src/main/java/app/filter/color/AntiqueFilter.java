/*
 * Maps each pixel's RGB through a fixed sepia matrix, keeping alpha.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Sepia tones, as an old print.
 */
public class AntiqueFilter extends GlFilter {
    /**
     * The rows sum to 1.351, 1.203 and 0.937, so white becomes 1, 1, 0.937 after clamping, a cream
     * tone.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)),\n"
            + "                    dot(c.rgb, vec3(0.349, 0.686, 0.168)),\n"
            + "                    dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public AntiqueFilter() {
        super(FRAGMENT);
    }
}

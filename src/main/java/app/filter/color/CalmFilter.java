/*
 * Moves each colour 40 percent toward its grey, then cools it by lowering red and raising blue.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Less saturated, slightly blue.
 */
public class CalmFilter extends GlFilter {
    /**
     * Pure red ends at about 0.68, 0.12, 0.13.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(c.rgb, vec3(gray), 0.4) * vec3(0.95, 1.0, 1.08);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public CalmFilter() {
        super(FRAGMENT);
    }
}

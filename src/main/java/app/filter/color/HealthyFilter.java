/*
 * Raises saturation by pushing colours away from their grey, then warms them.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Warmer and more saturated.
 */
public class HealthyFilter extends GlFilter {
    /**
     * A mix factor of 1.2 extrapolates past the colour. Pure red gives about 1.14 red and -0.06 in
     * the other channels, which clamp to 1, 0, 0.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(vec3(gray), c.rgb, 1.2) * vec3(1.08, 1.0, 0.92);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public HealthyFilter() {
        super(FRAGMENT);
    }
}

/*
 * Posterizes colours and paints black outlines where the luminance gradient is steep, keeping
 * alpha.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * Cartoon: fewer colour levels and black outlines.
 */
public class ToonFilter extends GlFilter {
    /**
     * Rounding c * 8 gives nine levels per channel, so 0.3 becomes 0.25 and 0.95 becomes 1. The
     * gradient uses central differences one texel wide. A length of 0.2 or more sets edge to 1,
     * which zeroes the colour.
     */
    private static final String FRAGMENT = HEADER
            + "float lum(vec2 p) {\n"
            + "    return dot(texture2D(uTexture, p).rgb, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main() {\n"
            + "    vec2 t = uTexelSize;\n"
            + "    float gx = lum(vTexCoord + vec2(t.x, 0.0)) - lum(vTexCoord - vec2(t.x, 0.0));\n"
            + "    float gy = lum(vTexCoord + vec2(0.0, t.y)) - lum(vTexCoord - vec2(0.0, t.y));\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 rgb = floor(c.rgb * 8.0 + 0.5) / 8.0;\n"
            + "    float edge = step(0.2, length(vec2(gx, gy)));\n"
            + "    gl_FragColor = vec4(rgb * (1.0 - edge), c.a);\n"
            + "}\n";

    public ToonFilter() {
        super(FRAGMENT);
    }
}

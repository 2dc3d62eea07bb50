/*
 * Draws dark lines where luminance changes fast and white where it is flat, with alpha forced to
 * 1.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Pencil lines: the inverted edge strength of the luminance.
 */
public class SketchFilter extends GlFilter {
    /**
     * Central differences one texel to either side give the gradient. Its length is tripled, so a
     * length of 0.2 yields grey 0.4, and anything from 0.333 up is black.
     */
    private static final String FRAGMENT = HEADER
            + "float lum(vec2 p) {\n"
            + "    return dot(texture2D(uTexture, p).rgb, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main() {\n"
            + "    vec2 t = uTexelSize;\n"
            + "    float gx = lum(vTexCoord + vec2(t.x, 0.0)) - lum(vTexCoord - vec2(t.x, 0.0));\n"
            + "    float gy = lum(vTexCoord + vec2(0.0, t.y)) - lum(vTexCoord - vec2(0.0, t.y));\n"
            + "    float edge = clamp(length(vec2(gx, gy)) * 3.0, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(vec3(1.0 - edge), 1.0);\n"
            + "}\n";

    public SketchFilter() {
        super(FRAGMENT);
    }
}

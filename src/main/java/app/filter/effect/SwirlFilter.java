/*
 * Rotates the texture lookup inside a central disc, more strongly nearer the centre.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * The middle of the picture turned as a whirl.
 */
public class SwirlFilter extends GlFilter {
    /**
     * Within radius 0.5 the angle is 2a² radians, with a falling from 1 at the centre to 0 at the
     * rim. So the centre turns 2 radians and distance 0.25 turns 0.5, while the edge joins the
     * unturned outside.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec2 p = vTexCoord - 0.5;\n"
            + "    float d = length(p);\n"
            + "    if (d < 0.5) {\n"
            + "        float a = (0.5 - d) / 0.5;\n"
            + "        float theta = a * a * 2.0;\n"
            + "        float s = sin(theta);\n"
            + "        float c = cos(theta);\n"
            + "        p = vec2(p.x * c - p.y * s, p.x * s + p.y * c);\n"
            + "    }\n"
            + "    gl_FragColor = texture2D(uTexture, p + 0.5);\n"
            + "}\n";

    public SwirlFilter() {
        super(FRAGMENT);
    }
}

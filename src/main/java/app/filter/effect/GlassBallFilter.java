/*
 * Draws a lens disc centred in the picture and dims everything outside it to 60 percent.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * A glass ball in the middle that shows the scene upside down.
 */
public class GlassBallFilter extends GlFilter {
    /**
     * The disc radius is 0.3 in texture units on each axis. Inside, the sample point is mirrored
     * through the centre and pulled toward it near the rim, with scale 1.0 at the centre and 0.4
     * at the edge. Shading runs from 1.0 at the centre down to 0.7 at the rim.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec2 p = (vTexCoord - 0.5) / 0.3;\n"
            + "    float d = length(p);\n"
            + "    if (d >= 1.0) {\n"
            + "        gl_FragColor = texture2D(uTexture, vTexCoord) * 0.6;\n"
            + "    } else {\n"
            + "        float z = sqrt(1.0 - d * d);\n"
            + "        vec2 q = 0.5 - p * 0.3 * (0.4 + 0.6 * z);\n"
            + "        gl_FragColor = texture2D(uTexture, q) * (0.7 + 0.3 * z);\n"
            + "    }\n"
            + "}\n";

    public GlassBallFilter() {
        super(FRAGMENT);
    }
}

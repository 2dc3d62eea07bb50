/*
 * Smooths each pixel with an edge-aware blur run in a fragment shader, keeping its alpha.
 */
package app.filter.beauty;

import app.gl.GlFilter;

/**
 * Skin smoothing: neighbours of a similar colour are averaged in, then brightened a little.
 */
public class BeautyFilter extends GlFilter {
    /**
     * Eight neighbours lie on a circle three texels out, one every 45 degrees (0.785398 rad). A
     * neighbour at RGB distance 0.1 gets weight 0.6, and one at 0.25 or more gets none, so edges
     * stay sharp. The weighted mean is blended 70 percent into the pixel.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    vec3 sum = c.rgb;\n"
            + "    float total = 1.0;\n"
            + "    for (int i = 0; i < 8; i++) {\n"
            + "        float a = float(i) * 0.785398;\n"
            + "        vec3 n = texture2D(uTexture, vTexCoord + vec2(cos(a), sin(a)) * uTexelSize * 3.0).rgb;\n"
            + "        float w = 1.0 - clamp(distance(n, c.rgb) * 4.0, 0.0, 1.0);\n"
            + "        sum += n * w;\n"
            + "        total += w;\n"
            + "    }\n"
            + "    vec3 rgb = mix(c.rgb, sum / total, 0.7) * 1.05;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public BeautyFilter() {
        super(FRAGMENT);
    }
}

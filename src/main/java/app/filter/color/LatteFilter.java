/*
 * Blends each pixel 35 percent toward a brown tone scaled by its luminance, which flattens
 * contrast.
 */
package app.filter.color;

import app.gl.GlFilter;

/**
 * Milky brown, low contrast.
 */
public class LatteFilter extends GlFilter {
    /**
     * White ends near 1.0, 0.94, 0.86, and black stays black because the brown target scales with
     * grey.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(c.rgb, vec3(0.76, 0.6, 0.42) * gray * 1.4, 0.35);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public LatteFilter() {
        super(FRAGMENT);
    }
}

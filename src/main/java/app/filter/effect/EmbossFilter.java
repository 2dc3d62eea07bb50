/*
 * Produces a grey relief from the luminance difference across one texel diagonal, with alpha 1.
 */
package app.filter.effect;

import app.gl.GlFilter;

/**
 * Relief: the difference of two diagonal neighbours on a grey ground.
 */
public class EmbossFilter extends GlFilter {
    /**
     * Flat areas give 0.5. A difference of 0.25 saturates to white, and -0.25 saturates to black.
     */
    private static final String FRAGMENT = HEADER
            + "void main() {\n"
            + "    vec4 a = texture2D(uTexture, vTexCoord - uTexelSize);\n"
            + "    vec4 b = texture2D(uTexture, vTexCoord + uTexelSize);\n"
            + "    float gray = dot(a.rgb - b.rgb, vec3(0.299, 0.587, 0.114)) * 2.0 + 0.5;\n"
            + "    gl_FragColor = vec4(vec3(clamp(gray, 0.0, 1.0)), 1.0);\n"
            + "}\n";

    public EmbossFilter() {
        super(FRAGMENT);
    }
}

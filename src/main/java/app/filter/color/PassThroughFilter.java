package app.filter.color;

import app.gl.GlFilter;

/**
 * The picture as it is.
 */
public class PassThroughFilter extends GlFilter {
}

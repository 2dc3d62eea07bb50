/*
 * Declares a runtime annotation holding one ValueKind; having no @Target, it is not limited to
 * fields.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import enums.ValueKind;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValueAnnotation {
    ValueKind value();
}

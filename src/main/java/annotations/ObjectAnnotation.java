/*
 * Declares a runtime field annotation whose single element is an ObjectKind constant, so
 * reflection can read the kind.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import enums.ObjectKind;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ObjectAnnotation {
    ObjectKind value();
}

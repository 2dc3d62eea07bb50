/*
 * Declares a field annotation, kept at runtime for reflection, whose single element is a Class
 * object.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ClassReference {
    Class<?> value();
}

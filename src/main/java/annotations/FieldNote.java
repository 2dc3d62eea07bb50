/*
 * Declares a field annotation carrying one string value, which reflection can read because of its
 * retention policy.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  // 运行时可见
@Target(ElementType.FIELD)           // 只能用于字段
public @interface FieldNote {
    String value();                   // 注解参数
}

/* Stand-in for LitePal's Column annotation (library not served here): column options for a model field. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean nullable() default true;

    boolean unique() default false;

    /** Column default, as SQL text ("false"/"true" for booleans). */
    String defaultValue() default "";

    /** Not stored. */
    boolean ignore() default false;
}

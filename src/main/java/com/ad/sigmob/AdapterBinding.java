/*
 * Runtime annotation for a type or field that names a class and has a nullSafe flag, which
 * defaults to true.
 */
package com.ad.sigmob;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterBinding {
    Class<?> value();
    boolean nullSafe() default true;
}

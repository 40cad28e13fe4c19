/*
 * Meta-annotation, usable only on other annotation types and kept only in source, that carries a
 * list of allowed string values and a flag, defaulting to empty and false.
 */
package com.zendenor.highpin.push.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface StringDef {
    String[] value() default {};
    boolean flag() default false;
}

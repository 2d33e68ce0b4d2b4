/*
 * Member-less marker annotation for classes or methods, kept at runtime so reflection can detect
 * it.
 */
package com.gitee.lorneto.ms.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Sign {

}

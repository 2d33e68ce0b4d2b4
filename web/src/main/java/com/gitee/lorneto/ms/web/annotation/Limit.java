package com.gitee.lorneto.ms.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api限流
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Limit {
    // 限流读取时间
    int time() default 0;
    // 限流读取次数
    int count() default 0;
}

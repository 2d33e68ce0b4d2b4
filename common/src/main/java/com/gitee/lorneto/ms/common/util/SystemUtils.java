/*
 * Finds feature annotations on a handler method or on its class, so one annotation on a class
 * applies to every handler in it.
 */
package com.gitee.lorneto.ms.common.util;

import java.lang.annotation.Annotation;

import org.springframework.core.MethodParameter;
import org.springframework.web.method.HandlerMethod;

/**
 * 系统工具
 */
public class SystemUtils {

    /**
     * 方法或其所在类是否有注解
     */
    public static boolean checkAnnotation(MethodParameter methodParameter, Class<? extends Annotation> annotation) {
        // The class check uses isAnnotationPresent on the containing class, so a method annotation
        // makes the check true even if the class has none.
        return methodParameter.hasMethodAnnotation(annotation) ||
                methodParameter.getContainingClass().isAnnotationPresent(annotation);
    }

    /**
     * 控制器方法或其所在类是否有注解
     */
    public static boolean checkAnnotation(HandlerMethod handlerMethod, Class<? extends Annotation> annotation) {
        return getAnnotation(handlerMethod, annotation) != null;
    }

    /**
     * 获取注解（方法优先，其次所在类）
     */
    public static <A extends Annotation> A getAnnotation(HandlerMethod handlerMethod, Class<A> annotation) {
        A methodAnnotation = handlerMethod.getMethodAnnotation(annotation);
        // The method annotation is checked first: with @Limit(count = 5) on the class and
        // @Limit(count = 2) on the method, the one with count 2 is returned. getBeanType gives the
        // controller's class.
        return methodAnnotation != null ? methodAnnotation : handlerMethod.getBeanType().getAnnotation(annotation);
    }
}

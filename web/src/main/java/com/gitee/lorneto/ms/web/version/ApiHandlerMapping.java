/*
 * Gives every controller class and method a version condition built from its Version annotation,
 * so requests are routed by their Version header.
 */
package com.gitee.lorneto.ms.web.version;

import com.gitee.lorneto.ms.web.annotation.Version;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class ApiHandlerMapping extends RequestMappingHandlerMapping {

    @Override
    protected RequestCondition<?> getCustomTypeCondition(Class<?> handlerType) {

        return buildFrom(AnnotationUtils.findAnnotation(handlerType, Version.class));
    }

    @Override
    protected RequestCondition<?> getCustomMethodCondition(Method method) {

        return buildFrom(AnnotationUtils.findAnnotation(method, Version.class));
    }

    private ApiCondition buildFrom(Version apiVersion) {

        // Without the annotation the handler gets the default 1.0.0, so unannotated handlers still
        // take part in version matching.
        return apiVersion == null
                ? new ApiCondition(new ApiInfo())
                : new ApiCondition(ApiInfo.convert(apiVersion.value()));
    }
}

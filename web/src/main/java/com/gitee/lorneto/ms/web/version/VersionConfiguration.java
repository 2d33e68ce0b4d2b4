/*
 * Replaces Spring MVC's request mapping with one that adds a VersionCondition to every handler
 * method, built from the method's Version annotation, so routing also weighs the request's version
 * header.
 */
package com.gitee.lorneto.ms.web.version;

import com.gitee.lorneto.ms.web.annotation.Version;
import com.gitee.lorneto.ms.common.properties.ApiProperties;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcRegistrations;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Api接口版本配置类
 *
 */
@Primary
@Configuration
public class VersionConfiguration implements WebMvcRegistrations {
    /** API配置属性 */
    @Autowired
    private ApiProperties apiProperties;

    /**  设置自定义的RequestMapping和RequestCondition */
    @Override
    public RequestMappingHandlerMapping getRequestMappingHandlerMapping() {
        return new RequestMappingHandlerMapping() {
            @Override
            protected RequestCondition<?> getCustomMethodCondition(Method method) {
                Version version = AnnotationUtils.findAnnotation(method, Version.class);
                // Methods without the annotation still get a condition, with a null version, which
                // compare treats as the configured default number, so unannotated endpoints match
                // requests whose header version is at least that default.
                return new VersionCondition(apiProperties, version == null ? null : version.value());
            }

        };

    }

}

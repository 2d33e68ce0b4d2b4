/*
 * Spring MVC calls the two overrides once while it builds its configuration. The limit and sign
 * interceptors are created with new, not as beans, so they only see the ApiProperties and
 * RedisService this class hands them through setters. Both are added with no path patterns, so
 * they apply to every request that reaches a handler. The four converters only take part in
 * binding string request values to date and time types.
 */
package com.gitee.lorneto.ms.web.configuration;

import com.gitee.lorneto.ms.common.properties.ApiProperties;
import com.gitee.lorneto.ms.redis.service.RedisService;
import com.gitee.lorneto.ms.web.advice.WebExceptionHandlerAdvice;
import com.gitee.lorneto.ms.web.advice.WebResponseBodyAdvice;
import com.gitee.lorneto.ms.web.controller.WebErrorController;
import com.gitee.lorneto.ms.web.converter.LocalDateConverter;
import com.gitee.lorneto.ms.web.converter.LocalDateTimeConverter;
import com.gitee.lorneto.ms.web.converter.LocalTimeConverter;
import com.gitee.lorneto.ms.web.converter.ZonedDateTimeConverter;
import com.gitee.lorneto.ms.web.filter.RequestBodyFilter;
import com.gitee.lorneto.ms.web.interceptor.LimitInterceptor;
import com.gitee.lorneto.ms.web.interceptor.SignInterceptor;
import com.gitee.lorneto.ms.web.version.VersionConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Web配置：统一响应、异常处理、/error路由、限流、签名、版本与日期参数转换。
 * 在ErrorMvcAutoConfiguration之前加载，WebErrorController取代默认的BasicErrorController；
 * 版本只注册VersionConfiguration，web.version包不做组件扫描。
 */
@Configuration
@AutoConfigureBefore(ErrorMvcAutoConfiguration.class)
@EnableConfigurationProperties(ApiProperties.class)
@Import({WebExceptionHandlerAdvice.class, WebResponseBodyAdvice.class, WebErrorController.class,
        VersionConfiguration.class, RequestBodyFilter.class})
public class WebConfiguration implements WebMvcConfigurer {

    /** API配置属性 */
    @Autowired
    private ApiProperties apiProperties;

    /** Redis服务 */
    @Autowired
    private RedisService redisService;

    /**
     * 添加限流与签名拦截器
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Both setters must be called before the interceptor is registered, because the container
        // will not inject anything into an instance made here.
        LimitInterceptor limitInterceptor = new LimitInterceptor();
        limitInterceptor.setApiProperties(apiProperties);
        limitInterceptor.setRedisService(redisService);
        registry.addInterceptor(limitInterceptor);
        // Added after the limit interceptor, so its preHandle runs second, and it only runs if the
        // limit check lets the request through.
        SignInterceptor signInterceptor = new SignInterceptor();
        signInterceptor.setApiProperties(apiProperties);
        signInterceptor.setRedisService(redisService);
        registry.addInterceptor(signInterceptor);
    }

    /**
     * 添加日期时间参数转换
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {
        // These converters bind request parameters and path variables, not JSON bodies, which go
        // through the message converters instead.
        registry.addConverter(new LocalDateConverter());
        registry.addConverter(new LocalDateTimeConverter());
        registry.addConverter(new LocalTimeConverter());
        registry.addConverter(new ZonedDateTimeConverter());
    }
}

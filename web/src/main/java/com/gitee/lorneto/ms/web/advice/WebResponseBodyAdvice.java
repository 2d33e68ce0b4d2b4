/*
 * Post-processes controller return values written by the Jackson JSON converter, first optionally
 * AES-encrypting the payload and then optionally wrapping it in a success ResultInfo. Each step is
 * driven by ApiProperties, which gives it an on/off switch plus exclude and include path lists,
 * and by a pair of annotations checked through SystemUtils (NotEncrypt/Encrypt,
 * NotResponse/Response). Excludes are tested before includes, so a route matching both is left
 * untouched. Because encryption runs first, a wrapped response carries the encrypted value as its
 * data, and a ResultInfo returned by a controller is never wrapped again.
 */
package com.gitee.lorneto.ms.web.advice;

import com.gitee.lorneto.ms.web.annotation.Encrypt;
import com.gitee.lorneto.ms.web.annotation.NotEncrypt;
import com.gitee.lorneto.ms.web.annotation.NotResponse;
import com.gitee.lorneto.ms.web.annotation.Response;
import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.exception.BaseException;
import com.gitee.lorneto.ms.common.model.ResultInfo;
import com.gitee.lorneto.ms.common.properties.ApiProperties;
import com.gitee.lorneto.ms.common.util.AESUtils;
import com.gitee.lorneto.ms.common.util.JsonUtils;
import com.gitee.lorneto.ms.common.util.ResultUtils;
import com.gitee.lorneto.ms.common.util.ServletUtils;
import com.gitee.lorneto.ms.common.util.SystemUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.lang.Nullable;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 统一结果处理
 *
 */
@RestControllerAdvice
public class WebResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    /**
     * Supplies the response and digest switches, their include and exclude path lists, and the app
     * secret whose bytes serve as the AES key.
     */
    @Autowired
    private ApiProperties apiProperties;

    @Override
    public boolean supports(MethodParameter methodParameter, Class<? extends HttpMessageConverter<?>> httpMessageConverter) {
        // True only when the converter class is MappingJackson2HttpMessageConverter or one of its
        // supertypes. Bodies written by other converters bypass both encryption and wrapping.
        return httpMessageConverter.isAssignableFrom(MappingJackson2HttpMessageConverter.class);
    }

    @Nullable
    @Override
    public Object beforeBodyWrite(Object object, MethodParameter methodParameter, MediaType mediaType, Class<? extends HttpMessageConverter<?>> httpMessageConverter, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        // 响应数据加密切面处理
        object = encryptData(object, methodParameter, serverHttpRequest);
        // 目标方法有返回值但未获取到接口返回值
        if (object == null && !methodParameter.getMethod().getReturnType().isAssignableFrom(void.class)) {
            // A non-void method whose body arrives here as null is reported as NOT_FOUND instead
            // of sending an empty body; void methods pass through.
            throw new BaseException(ResultCode.NOT_FOUND);
        }
        // 返回类型是ResultInfo或者不开启统一响应
        if (object instanceof ResultInfo || !apiProperties.getResponse().getOpen()) {
            // ResultInfo bodies are already in result form, and with the response switch off
            // nothing is wrapped at all.
            return object;
        }
        // 在排除的路由或方法上直接处理
        if (SystemUtils.checkAnnotation(methodParameter, NotResponse.class) ||
                ServletUtils.checkPath(ServletUtils.toHttp(serverHttpRequest).getServletPath(), apiProperties.getResponse().getExclude())) {
            // Exclusion is checked first, so a NotResponse annotation or an excluded path wins
            // even if the route is also included.
            return object;
        }
        // 在统一响应的路由或方法上包装结果
        if (SystemUtils.checkAnnotation(methodParameter, Response.class) ||
                ServletUtils.checkPath(ServletUtils.toHttp(serverHttpRequest).getServletPath(), apiProperties.getResponse().getInclude())) {
            // For example a list [1, 2] returned on an included path goes out as
            // ResultUtils.success([1, 2]).
            return ResultUtils.success(object);
        }
        // Routes neither annotated nor listed in the include paths are returned unwrapped.
        return object;
    }

    /**
     * 响应数据加密
     *
     */
    private Object encryptData(Object object, MethodParameter methodParameter, ServerHttpRequest serverHttpRequest) {
        // 目标方法没有返回值
        if (methodParameter.getMethod().getReturnType().isAssignableFrom(void.class)) {
            // A void method has no body to encrypt.
            return object;
        }
        // 目标方法有返回值但结果为空
        if (ObjectUtils.isEmpty(object)) {
            // ObjectUtils.isEmpty counts null, empty strings, arrays, collections, maps and empty
            // Optionals as empty, so such values are sent unencrypted.
            return object;
        }
        // 操作失败直接处理
        if (object instanceof ResultInfo && (!ResultCode.OK.getValue().equals(((ResultInfo) object).getCode()) || ObjectUtils.isEmpty(((ResultInfo) object).getData()))) {
            // A ResultInfo whose code differs from OK, or whose data is empty, is sent as is, so
            // its code and message stay in plain form.
            return object;
        }
        // 未开启自动加密
        if (!apiProperties.getDigest().getOpen()) {
            return object;
        }
        // 在排除的路由或方法上直接处理
        if (SystemUtils.checkAnnotation(methodParameter, NotEncrypt.class) ||
                ServletUtils.checkPath(ServletUtils.toHttp(serverHttpRequest).getServletPath(), apiProperties.getDigest().getExclude())) {
            return object;
        }
        // 在加密的路由或方法上统一处理
        if (SystemUtils.checkAnnotation(methodParameter, Encrypt.class) ||
                ServletUtils.checkPath(ServletUtils.toHttp(serverHttpRequest).getServletPath(), apiProperties.getDigest().getInclude())) {
            // For a ResultInfo only the data field is serialized to JSON and encrypted, in place
            // on the same object; code and message remain plain.
            if (object instanceof ResultInfo) {
                ResultInfo resultInfo = (ResultInfo) object;
                resultInfo.setData(AESUtils.encrypt(JsonUtils.objectToJson(resultInfo.getData()).getBytes(),
                        apiProperties.getAppSecret().getBytes()));
                return resultInfo;
            }
            // Any other value is serialized to JSON as a whole and the encrypted result replaces
            // the body.
            return AESUtils.encrypt(JsonUtils.objectToJson(object).getBytes(),
                    apiProperties.getAppSecret().getBytes());
        }
        return object;
    }

}

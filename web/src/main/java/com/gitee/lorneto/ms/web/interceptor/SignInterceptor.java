package com.gitee.lorneto.ms.web.interceptor;

import com.gitee.lorneto.ms.web.annotation.NotSign;
import com.gitee.lorneto.ms.web.annotation.Sign;
import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.properties.ApiProperties;
import com.gitee.lorneto.ms.common.util.AssertUtils;
import com.gitee.lorneto.ms.common.util.LambdaUtils;
import com.gitee.lorneto.ms.common.util.ServletUtils;
import com.gitee.lorneto.ms.common.util.SignUtils;
import com.gitee.lorneto.ms.common.util.SystemUtils;
import com.gitee.lorneto.ms.redis.service.RedisService;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;

/**
 * 认证拦截器
 *
 */
public class SignInterceptor implements HandlerInterceptor {

    /** 应用ID */
    private final static String APP_ID = "appId";

    /** 签名 */
    private final static String SIGN = "sign";

    /** 时间戳 */
    private final static String TIMESTAMP = "timestamp";

    /** 随机数 */
    private final static String NONCE = "nonce";

    /** 缓存键前缀 */
    private final static String CACHE_KEY_PREFIX = "api:sign:";

    /** API配置属性 */
    private ApiProperties apiProperties;

    /** Redis服务 */
    private RedisService redisService;

    /**
     * 请求拦截
     *
     * @param request  请求对象
     * @param response 响应对象
     * @param handler  处理器
     *
     * @return 是否继续处理
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 是否控制器方法
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        // API功能未打开时，不执行后续的缓存操作
        if (!apiProperties.getSign().getOpen()) {
            return true;
        }

        // 检查不认证注解/不认证路径
        if (SystemUtils.checkAnnotation((HandlerMethod) handler, NotSign.class) ||
                ServletUtils.checkPath(request.getServletPath(), apiProperties.getSign().getExclude())) {
            return true;
        }

        // 检查认证注解/认证路径
        if (!SystemUtils.checkAnnotation((HandlerMethod) handler, Sign.class) &&
                !ServletUtils.checkPath(request.getServletPath(), apiProperties.getSign().getInclude())) {
            return true;
        }

        // 获取签名参数--参数
        String appId = request.getParameter(APP_ID);
        String sign = request.getParameter(SIGN);
        String timestamp = request.getParameter(TIMESTAMP);
        String nonce = request.getParameter(NONCE);
        // All four parameters must be non-empty, and timestamp must parse as a long in the next
        // step, or Long.valueOf throws.
        AssertUtils.state(StringUtils.isEmpty(appId) || StringUtils.isEmpty(sign) || StringUtils.isEmpty(timestamp) ||
                StringUtils.isEmpty(nonce), ResultCode.API_PARAM_ERROR);

        // 检查应用
        AssertUtils.state(!apiProperties.getAppId().equals(appId), ResultCode.API_APP_ERROR);

        // 检查时效
        long expire = apiProperties.getSign().getExpire();
        // The timestamp is compared to the server clock in milliseconds.
        long interval = System.currentTimeMillis() - Long.valueOf(timestamp);
        // The request is accepted only when |now - timestamp| <= expire. With expire 300000, a
        // timestamp up to five minutes behind or ahead passes.
        AssertUtils.state(interval > expire || interval < -expire, ResultCode.API_REQUEST_TIMEOUT);

        // 检查防止重放--存储随机数，判断是否重复
        String cacheKey = LambdaUtils.getKey(apiProperties.getName(), CACHE_KEY_PREFIX, nonce);
        // The nonce key holds only the application name and the nonce, so a nonce is single-use
        // across all endpoints.
        String cacheValue = redisService.get(cacheKey);
        AssertUtils.state(StringUtils.isNotEmpty(cacheValue), ResultCode.API_REQUEST_REPLAY);

        // 获取请求数据
        ServletWebRequest webRequest = new ServletWebRequest(request);
        // Path variables come from the attribute the handler mapping stored when it resolved the
        // handler, before preHandle runs.
        Map<String, String> pathVariable = (Map<String, String>) webRequest.getAttribute(
                HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, WebRequest.SCOPE_REQUEST);
        Map<String, String> parameter = ServletUtils.getParameter(request);
        // sign is the value being verified, so it is left out of the signed data.
        parameter.keySet().removeIf(key -> key.equals(SIGN));
        String body = ServletUtils.getBody(request);

        // 检验签名
        String token = SignUtils.sign(pathVariable, parameter, body, apiProperties.getKey());
        AssertUtils.state(!token.equals(sign), ResultCode.API_SIGN_ERROR);
        // The nonce is stored only after the signature matches, so rejected attempts do not use it
        // up. It is stored only if absent, so of parallel copies of one request only the first
        // passes. The TTL of 2 * expire covers the whole accepted timestamp span from -expire to
        // +expire, so a replay anywhere in that span still finds it.
        AssertUtils.state(!redisService.setIfAbsent(cacheKey, nonce, expire * 2, TimeUnit.MILLISECONDS),
                ResultCode.API_REQUEST_REPLAY);
        return true;
    }

    /**
     * 注入API配置属性
     *
     * @param apiProperties API配置属性
     */
    public void setApiProperties(ApiProperties apiProperties) {
        this.apiProperties = apiProperties;
    }

    /**
     * 注入Redis服务
     *
     * @param redisService Redis服务
     */
    public void setRedisService(RedisService redisService) {
        this.redisService = redisService;
    }

}

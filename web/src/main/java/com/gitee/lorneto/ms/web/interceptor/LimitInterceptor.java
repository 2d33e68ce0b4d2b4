package com.gitee.lorneto.ms.web.interceptor;

import com.gitee.lorneto.ms.web.annotation.Limit;
import com.gitee.lorneto.ms.web.annotation.NotLimit;
import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.properties.ApiProperties;
import com.gitee.lorneto.ms.common.util.AssertUtils;
import com.gitee.lorneto.ms.common.util.LambdaUtils;
import com.gitee.lorneto.ms.common.util.ServletUtils;
import com.gitee.lorneto.ms.common.util.SystemUtils;
import com.gitee.lorneto.ms.redis.service.RedisService;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.ObjectUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 限流拦截器
 *
 */
public class LimitInterceptor implements HandlerInterceptor {

    /** 缓存键前缀 */
    private final static String CACHE_KEY_PREFIX = "api:limit:";

    /** API配置属性 */
    private ApiProperties apiProperties;

    /** Redis服务 */
    private RedisService redisService;

    /**
     * 请求拦截
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 是否控制器方法
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        // API功能未打开时，不执行后续的缓存操作
        if (!apiProperties.getLimit().getOpen()) {
            return true;
        }

        // 检查“不限流注解”或“不限流路径”
        if (SystemUtils.checkAnnotation((HandlerMethod) handler, NotLimit.class) ||
                ServletUtils.checkPath(request.getServletPath(), apiProperties.getLimit().getExclude())) {
            // Exclusions are checked before inclusions, so @NotLimit or an excluded path wins even
            // when @Limit or an included path also applies.
            return true;
        }

        // 检查“限流注解”或“限流路径”
        if (!SystemUtils.checkAnnotation((HandlerMethod) handler, Limit.class) &&
                !ServletUtils.checkPath(request.getServletPath(), apiProperties.getLimit().getInclude())) {
            return true;
        }

        // 限流注解配置优先
        Limit limit = SystemUtils.getAnnotation((HandlerMethod) handler, Limit.class);
        Integer count = apiProperties.getLimit().getCount();
        Integer time = apiProperties.getLimit().getTime();
        if (!ObjectUtils.isEmpty(limit)) {
            // A zero or negative annotation value falls back to the configured one. For example,
            // @Limit(count = 0, time = 1000) with a configured count of 10 and time of 60000 gives
            // count 10 and time 1000.
            count = limit.count() <= 0 ? count : limit.count();
            time = limit.time() <= 0 ? time : limit.time();
        }

        // 缓存键
        String cacheKey = LambdaUtils.getKey(apiProperties.getName(), CACHE_KEY_PREFIX,
                ServletUtils.getClientAddress(request), request.getRequestURI());

        // 缓存值--原子加1，首次请求开始计时窗口
        long currentCount = redisService.increment(cacheKey);
        // The window is taken in milliseconds, so configured and annotation times must be
        // milliseconds. The counter is keyed by application name, client address and request URI.
        // Its expiry is set only by the first request of a window, so later requests do not
        // extend it.
        if (currentCount == 1) {
            redisService.expire(cacheKey, time, TimeUnit.MILLISECONDS);
        }

        // 判断是否超过限流数
        AssertUtils.state(currentCount > count, ResultCode.API_REQUEST_FREQUENT);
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

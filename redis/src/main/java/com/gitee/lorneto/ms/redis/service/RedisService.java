package com.gitee.lorneto.ms.redis.service;

import java.util.concurrent.TimeUnit;

/**
 * Redis服务
 */
public interface RedisService {

    /**
     * 获取缓存值，不存在时为空
     */
    String get(String key);

    /**
     * 不存在时设置缓存值及过期时间，返回是否设置
     */
    boolean setIfAbsent(String key, String value, long timeout, TimeUnit unit);

    /**
     * 缓存值加1，不存在时从0开始，返回加后的值
     */
    long increment(String key);

    /**
     * 设置过期时间
     */
    void expire(String key, long timeout, TimeUnit unit);
}

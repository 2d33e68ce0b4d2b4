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
     * 设置缓存值及过期时间
     */
    void set(String key, String value, long timeout, TimeUnit unit);
}

/*
 * Spring service that maps each RedisService call onto one StringRedisTemplate operation on string
 * keys and values.
 */
package com.gitee.lorneto.ms.redis.service.impl;

import com.gitee.lorneto.ms.redis.service.RedisService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisServiceImpl implements RedisService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    @Override
    public boolean setIfAbsent(String key, String value, long timeout, TimeUnit unit) {
        // The template returns a Boolean that can be null, so comparing with Boolean.TRUE turns a
        // null reply into false rather than unboxing it.
        return Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, value, timeout, unit));
    }

    @Override
    public long increment(String key) {
        // Redis INCR counts a missing key as 0, so the first call on a new key returns 1.
        return stringRedisTemplate.opsForValue().increment(key);
    }

    @Override
    public void expire(String key, long timeout, TimeUnit unit) {
        stringRedisTemplate.expire(key, timeout, unit);
    }
}

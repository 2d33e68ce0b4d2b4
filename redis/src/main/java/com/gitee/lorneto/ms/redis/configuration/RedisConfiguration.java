package com.gitee.lorneto.ms.redis.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Component scan over the redis package registers RedisServiceImpl as a bean.
 */
@Configuration
@ComponentScan({"com.gitee.lorneto.ms.redis"})
public class RedisConfiguration {

}

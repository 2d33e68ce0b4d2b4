/*
 * Turns objects into JSON text through one shared, preconfigured ObjectMapper.
 */
package com.gitee.lorneto.ms.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import lombok.SneakyThrows;

/**
 * JSON工具（支持java.time）
 */
public class JsonUtils {

    /**
     * findAndAddModules registers the java.time module found on the classpath, and disabling
     * WRITE_DATES_AS_TIMESTAMPS makes dates print as ISO text instead of numbers.
     */
    private static final ObjectMapper OBJECT_MAPPER = JsonMapper.builder().findAndAddModules()
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS).build();

    /**
     * 对象转JSON
     */
    @SneakyThrows
    public static String objectToJson(Object object) {
        return OBJECT_MAPPER.writeValueAsString(object);
    }
}

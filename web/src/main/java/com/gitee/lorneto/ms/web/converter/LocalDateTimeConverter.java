/*
 * Lets Spring bind request parameter strings to LocalDateTime by delegating parsing to
 * ConvertUtils, which sets the accepted formats and what happens on bad input.
 */
package com.gitee.lorneto.ms.web.converter;

import com.gitee.lorneto.ms.common.util.ConvertUtils;

import java.time.LocalDateTime;

import org.springframework.core.convert.converter.Converter;

/**
 * LocalDateTime参数转换
 *
 */
public class LocalDateTimeConverter implements Converter<String, LocalDateTime> {

    @Override
    public LocalDateTime convert(String source) {
        return ConvertUtils.convertToLocalDateTime(source);
    }
}

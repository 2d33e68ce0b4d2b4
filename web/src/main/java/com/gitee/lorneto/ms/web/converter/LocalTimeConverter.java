/*
 * Lets Spring bind request parameter strings to LocalTime by delegating parsing to ConvertUtils,
 * which sets the accepted formats and what happens on bad input.
 */
package com.gitee.lorneto.ms.web.converter;

import com.gitee.lorneto.ms.common.util.ConvertUtils;

import java.time.LocalTime;

import org.springframework.core.convert.converter.Converter;

/**
 * LocalTime参数转换
 *
 */
public class LocalTimeConverter implements Converter<String, LocalTime> {

    @Override
    public LocalTime convert(String source) {
        return ConvertUtils.convertToLocalTime(source);
    }
}

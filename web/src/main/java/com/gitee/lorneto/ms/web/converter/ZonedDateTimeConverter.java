/*
 * Lets Spring bind request parameter strings to ZonedDateTime by delegating parsing to
 * ConvertUtils, which sets the accepted formats and what happens on bad input.
 */
package com.gitee.lorneto.ms.web.converter;

import com.gitee.lorneto.ms.common.util.ConvertUtils;

import java.time.ZonedDateTime;

import org.springframework.core.convert.converter.Converter;

/**
 * ZonedDateTime参数转换
 *
 */
public class ZonedDateTimeConverter implements Converter<String, ZonedDateTime> {

    @Override
    public ZonedDateTime convert(String source) {
        return ConvertUtils.convertToZonedDateTime(source);
    }
}

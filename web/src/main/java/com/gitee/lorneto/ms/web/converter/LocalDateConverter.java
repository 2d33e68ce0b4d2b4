/*
 * Lets Spring bind request parameter strings to LocalDate by delegating parsing to ConvertUtils,
 * which sets the accepted formats and what happens on bad input.
 */
package com.gitee.lorneto.ms.web.converter;

import com.gitee.lorneto.ms.common.util.ConvertUtils;

import java.time.LocalDate;

import org.springframework.core.convert.converter.Converter;

/**
 * LocalDate参数转换
 *
 */
public class LocalDateConverter implements Converter<String, LocalDate> {

    @Override
    public LocalDate convert(String source) {
        return ConvertUtils.convertToLocalDate(source);
    }
}

/*
 * Converts request text into enums and java.time values. Each date method returns null for null,
 * empty or whitespace-only text, and throws DateTimeParseException on text that does not match its
 * pattern.
 */
package com.gitee.lorneto.ms.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 转换工具
 */
public class ConvertUtils {

    /**
     * 转换为getValue()等于该值的枚举，没有时为空
     */
    public static Object convertToEnum(Object value, Class<?> clazz) {
        for (Object constant : clazz.getEnumConstants()) {
            // Compares each constant's getValue() result with value using equals, so the types
            // must match. For ResultCode, 404 gives NOT_FOUND, but the string "404" gives null.
            // The getValue lookup is repeated for every constant.
            if (Objects.equals(ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(clazz, "getValue"), constant), value)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * 转换为LocalDate（yyyy-MM-dd）
     */
    public static LocalDate convertToLocalDate(String source) {
        return StringUtils.isBlank(source) ? null : LocalDate.parse(source, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * 转换为LocalDateTime（yyyy-MM-dd HH:mm:ss）
     */
    public static LocalDateTime convertToLocalDateTime(String source) {
        return StringUtils.isBlank(source) ? null : LocalDateTime.parse(source, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 转换为LocalTime（HH:mm:ss）
     */
    public static LocalTime convertToLocalTime(String source) {
        return StringUtils.isBlank(source) ? null : LocalTime.parse(source, DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /**
     * 转换为ZonedDateTime（ISO格式）
     */
    public static ZonedDateTime convertToZonedDateTime(String source) {
        // Parses with ISO_ZONED_DATE_TIME, so the text must carry an offset or zone, as in
        // ...T03:04:05Z; text without one fails to parse.
        return StringUtils.isBlank(source) ? null : ZonedDateTime.parse(source);
    }
}

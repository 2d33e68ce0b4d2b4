/*
 * Logs through SLF4J after formatting with String.format, so placeholders are %s-style rather than
 * {}, and formatting runs even when the level is disabled.
 */
package com.gitee.lorneto.ms.common.util;

import lombok.extern.slf4j.Slf4j;

/**
 * 日志工具
 */
@Slf4j
public class LogUtils {

    /**
     * 信息日志（String.format格式）
     */
    public static void info(String format, Object... args) {
        log.info(String.format(format, args));
    }

    /**
     * 错误日志（String.format格式）
     */
    public static void error(String format, Object... args) {
        log.error(String.format(format, args));
    }

    /**
     * 异常日志
     */
    public static void error(Throwable throwable) {
        // Passing the throwable as the second argument logs its stack trace as well as its
        // message.
        log.error(throwable.getMessage(), throwable);
    }
}

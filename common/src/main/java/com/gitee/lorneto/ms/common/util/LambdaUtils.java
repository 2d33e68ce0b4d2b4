/*
 * Builds cache keys: getKey("n", "p:", "a", "b") gives "n:p:a:b", so prefix must supply its own
 * trailing colon.
 */
package com.gitee.lorneto.ms.common.util;

/**
 * 缓存键工具
 */
public class LambdaUtils {

    /**
     * 缓存键：应用名称:前缀+各值以“:”连接
     */
    public static String getKey(String name, String prefix, String... values) {
        return name + ":" + prefix + String.join(":", values);
    }
}

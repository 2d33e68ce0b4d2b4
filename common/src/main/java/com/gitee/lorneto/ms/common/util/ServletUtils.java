/*
 * Request helpers for matching feature paths and for reading the client address, parameters and
 * body of a servlet request.
 */
package com.gitee.lorneto.ms.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StreamUtils;

/**
 * Servlet工具
 */
public class ServletUtils {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    /**
     * 路径是否匹配任一Ant风格路径（无路径时不匹配）
     */
    public static boolean checkPath(String path, List<String> patterns) {
        return patterns != null && patterns.stream().anyMatch(pattern -> PATH_MATCHER.match(pattern, path));
    }

    /**
     * 转换为Servlet请求
     */
    public static HttpServletRequest toHttp(ServerHttpRequest request) {
        // Works only for servlet-backed requests; any other ServerHttpRequest type throws
        // ClassCastException.
        return ((ServletServerHttpRequest) request).getServletRequest();
    }

    /**
     * 客户端地址
     */
    public static String getClientAddress(HttpServletRequest request) {
        // Returns the address of the direct peer; headers such as X-Forwarded-For are not read.
        return request.getRemoteAddr();
    }

    /**
     * 请求参数（每个参数取第一个值）
     */
    public static Map<String, String> getParameter(HttpServletRequest request) {
        Map<String, String> parameter = new HashMap<>();
        // Keeps only the first value of a repeated name, so a=1&a=2 gives a=1. The map is a new
        // HashMap and can be changed without touching the request.
        request.getParameterMap().forEach((name, values) -> parameter.put(name, values[0]));
        return parameter;
    }

    /**
     * 请求体
     */
    public static String getBody(HttpServletRequest request) {
        try {
            // Reads the remaining input stream as UTF-8 text; an IOException becomes an unchecked
            // IllegalStateException.
            return StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Computes an MD5 hex signature from the sorted path variables and parameters, then the body, then
 * the key.
 */
package com.gitee.lorneto.ms.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.util.DigestUtils;

/**
 * 签名工具
 */
public class SignUtils {

    /**
     * 签名：路径变量与参数按名称排序拼成name=value&...，接上请求体与密钥，取MD5（十六进制）
     */
    public static String sign(Map<String, String> pathVariables, Map<String, String> parameters, String body, String key) {
        // The TreeMap sorts entries by name. Parameters are added after path variables, so a
        // parameter with the same name as a path variable replaces it. Every entry passed in is
        // signed, so a sign value must not be included.
        Map<String, String> data = new TreeMap<>(pathVariables);
        data.putAll(parameters);
        String text = data.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining("&"));
        // Plain string concatenation is used, so a null body or key appends the text "null".
        return DigestUtils.md5DigestAsHex((text + body + key).getBytes(StandardCharsets.UTF_8));
    }
}

package com.gitee.lorneto.ms.common.properties;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * API配置属性
 */
@Data
@ConfigurationProperties(prefix = "api")
public class ApiProperties {

    /** 应用名称（缓存键前缀） */
    private String name;

    /** 应用ID */
    private String appId;

    /** 应用密钥（AES密钥，16/24/32字节） */
    private String appSecret;

    /** 签名密钥 */
    private String key;

    /** 统一响应 */
    private PathProperties response = new PathProperties();

    /** 响应加密 */
    private PathProperties digest = new PathProperties();

    /** 限流 */
    private LimitProperties limit = new LimitProperties();

    /** 签名 */
    private SignProperties sign = new SignProperties();

    /** 版本 */
    private VersionProperties version = new VersionProperties();

    /**
     * 功能开关与路径
     */
    @Data
    public static class PathProperties {

        /** 是否打开 */
        private Boolean open = false;

        /** 包含路径（Ant风格） */
        private List<String> include;

        /** 排除路径（Ant风格） */
        private List<String> exclude;
    }

    /**
     * 限流配置
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class LimitProperties extends PathProperties {

        /** 限流次数 */
        private Integer count = 10;

        /** 限流时间（毫秒） */
        private Integer time = 60000;
    }

    /**
     * 签名配置
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SignProperties extends PathProperties {

        /** 签名有效时间（毫秒） */
        private Long expire = 300000L;
    }

    /**
     * 版本配置
     */
    @Data
    public static class VersionProperties {

        /** 版本请求头 */
        private String header = "Version";

        /** 默认版本号 */
        private String number = "1.0.0";
    }
}

package com.gitee.lorneto.ms.web.service;

import com.gitee.lorneto.ms.common.properties.ApiProperties;

/**
 * api 服务
 */
public interface ApiService {

    /**
     * 获取api配置信息
     * @param path 应用路径
     * @return  ApiProperties
     */
    ApiProperties getApiProperties(String path);
}

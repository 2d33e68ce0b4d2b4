package com.gitee.lorneto.ms.web.converter;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * JSON消息转换，WebResponseBodyAdvice只处理此类及其父类转换器写出的响应
 */
public class Jackson2HttpMessageConverter extends MappingJackson2HttpMessageConverter {

}

package com.gitee.lorneto.ms.web.validation.group;

/**
 * 查询校验组
 *
 */
public interface Select {
}

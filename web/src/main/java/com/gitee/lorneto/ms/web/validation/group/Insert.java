package com.gitee.lorneto.ms.web.validation.group;

/**
 * 新增校验组
 *
 */
public interface Insert {
}

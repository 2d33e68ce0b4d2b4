package com.gitee.lorneto.ms.web.validation.group;

/**
 * 删除校验组
 *
 */
public interface Delete {
}

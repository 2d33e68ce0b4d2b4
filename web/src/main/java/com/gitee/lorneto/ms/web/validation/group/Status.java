package com.gitee.lorneto.ms.web.validation.group;

/**
 * 状态修改校验组
 *
 */
public interface Status {
}

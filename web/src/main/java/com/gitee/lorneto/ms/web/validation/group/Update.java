package com.gitee.lorneto.ms.web.validation.group;

/**
 * 修改校验组
 *
 */
public interface Update {
}

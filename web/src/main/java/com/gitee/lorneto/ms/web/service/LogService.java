/*
 * One-method interface that takes a LogInfo and returns nothing to its caller.
 */
package com.gitee.lorneto.ms.web.service;

import com.gitee.lorneto.ms.common.model.LogInfo;

/**
 * 记录操作日志
 */
public interface LogService {
    void execute(LogInfo logInfo);
}

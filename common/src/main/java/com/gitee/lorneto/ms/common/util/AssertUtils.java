/*
 * Throws BaseException when the condition is true, which is the reverse of usual asserts, so
 * callers pass the failure case, for example state(name == null, BAD_REQUEST).
 */
package com.gitee.lorneto.ms.common.util;

import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.exception.BaseException;

/**
 * 断言工具
 */
public class AssertUtils {

    /**
     * 条件成立时抛出基础异常
     *
     * @param condition  失败条件
     * @param resultCode 结果码
     */
    public static void state(boolean condition, ResultCode resultCode) {
        if (condition) {
            throw new BaseException(resultCode);
        }
    }
}

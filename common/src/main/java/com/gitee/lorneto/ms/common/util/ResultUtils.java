/*
 * Builds ResultInfo objects. A success always carries code 200 with the OK message and the given
 * data; a failure carries only a code and a message.
 */
package com.gitee.lorneto.ms.common.util;

import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.model.ResultInfo;

/**
 * 统一响应结果工具
 */
public class ResultUtils {

    /**
     * 成功结果
     */
    public static ResultInfo success(Object data) {
        return new ResultInfo(ResultCode.OK.getValue(), ResultCode.OK.getMessage(), data);
    }

    /**
     * 失败结果
     */
    public static ResultInfo error(ResultCode resultCode) {
        return error(resultCode.getValue(), resultCode.getMessage());
    }

    /**
     * 失败结果
     */
    public static ResultInfo error(Integer code, String message) {
        // Data is null on failure, and it is serialized as "data":null.
        return new ResultInfo(code, message, null);
    }
}

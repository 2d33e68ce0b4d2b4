/*
 * Unchecked exception built from one ResultCode: the code field takes its value and the exception
 * message takes its message.
 */
package com.gitee.lorneto.ms.common.exception;

import com.gitee.lorneto.ms.common.enums.ResultCode;

import lombok.Getter;

/**
 * 基础异常，携带结果码与结果信息
 */
@Getter
public class BaseException extends RuntimeException {

    /** 结果码值 */
    private final Integer code;

    public BaseException(ResultCode resultCode) {
        super(resultCode.getMessage());
        this.code = resultCode.getValue();
    }
}

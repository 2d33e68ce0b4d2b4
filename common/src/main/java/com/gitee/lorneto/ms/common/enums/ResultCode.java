/*
 * Pairs each outcome with a numeric code and a message. Codes 200 to 500 follow HTTP statuses, and
 * 1001 to 1007 cover upload, signature and rate-limit failures; both values are read through the
 * generated getters.
 */
package com.gitee.lorneto.ms.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 结果码
 */
@Getter
@AllArgsConstructor
public enum ResultCode {

    OK(200, "操作成功"),
    BAD_REQUEST(400, "请求参数错误"),
    NOT_FOUND(404, "请求资源不存在"),
    INTERNAL_SERVER_ERROR(500, "服务器内部错误"),
    UPLOAD_MAX_SIZE(1001, "上传文件超过限制"),
    API_PARAM_ERROR(1002, "签名参数缺失"),
    API_APP_ERROR(1003, "应用ID错误"),
    API_REQUEST_TIMEOUT(1004, "请求已过期"),
    API_REQUEST_REPLAY(1005, "请求重复提交"),
    API_SIGN_ERROR(1006, "签名错误"),
    API_REQUEST_FREQUENT(1007, "请求过于频繁");

    /** 结果码值 */
    private final Integer value;

    /** 结果信息 */
    private final String message;
}

/*
 * Maps exceptions thrown during request handling to error result bodies built by ResultUtils,
 * logging each exception first through LogUtils. Illegal arguments and parameter type mismatches
 * become a bare BAD_REQUEST result, while the three validation exceptions build a message naming
 * each offending field in brackets followed by its message. Unsupported HTTP methods, oversized
 * uploads and any other exception map to fixed ResultCodes, and BaseException keeps its own code
 * and message. Spring picks the handler whose declared exception type is nearest the thrown one,
 * so the Exception handler only receives what no more specific handler here matches.
 */
package com.gitee.lorneto.ms.web.advice;

import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.exception.BaseException;
import com.gitee.lorneto.ms.common.util.LogUtils;
import com.gitee.lorneto.ms.common.util.ResultUtils;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

/**
 * 全局异常处理
 *
 */
@RestControllerAdvice
public class WebExceptionHandlerAdvice {

    /**
     * 非法参数异常
     * <p>
     * IllegalArgumentException
     * {@link IllegalArgumentException}
     *
     */
    @ExceptionHandler(IllegalArgumentException.class)
    public Object handleIllegalArgumentException(IllegalArgumentException e) {
        // Every handler logs the full exception before building a result, so the stack trace goes
        // to the log while the body carries only a code and message.
        LogUtils.error(e);
        return ResultUtils.error(ResultCode.BAD_REQUEST);
    }

    /**
     * 方法参数类型不匹配
     * <p>
     * MethodArgumentTypeMismatchException
     * {@link org.springframework.web.method.annotation.MethodArgumentTypeMismatchException}
     *
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    public Object handleMethodArgumentTypeMismatchException(MethodArgumentTypeMismatchException e) {
        // Raised when a path or query value cannot be converted to the declared parameter type,
        // such as text sent for an int id.
        LogUtils.error(e);
        return ResultUtils.error(ResultCode.BAD_REQUEST);
    }

    /**
     * 方法参数校验异常
     * <p>
     * MethodArgumentNotValidException
     * {@link org.springframework.web.bind.MethodArgumentNotValidException}
     *
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public Object handleMethodArgumentNotValidException(MethodArgumentNotValidException e) {
        // Only field errors are collected; for errors on name "must not be blank" and age "must be
        // greater than 0" the message becomes "[name]must not be blank,[age]must be greater than
        // 0".
        LogUtils.error(e);
        BindingResult bindingResult = e.getBindingResult();
        StringBuilder stringBuilder = new StringBuilder();
        for (FieldError fieldError : bindingResult.getFieldErrors()) {
            String field = "[" + fieldError.getField() + "]";
            stringBuilder.append(field + fieldError.getDefaultMessage()).append(",");
        }
        // 去掉末尾的逗号，仅有全局错误时为空
        String message = stringBuilder.length() > 0
                ? stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) : "";
        return ResultUtils.error(ResultCode.BAD_REQUEST.getValue(), message);
    }

    /**
     * 方法参数绑定异常
     * <p>
     * BindException
     * {@link org.springframework.validation.BindException}
     *
     */
    @ExceptionHandler(BindException.class)
    public Object handleBindException(BindException e) {
        // Same message building as for MethodArgumentNotValidException, applied to binding of form
        // or query parameters into an object.
        LogUtils.error(e);
        BindingResult bindingResult = e.getBindingResult();
        StringBuilder stringBuilder = new StringBuilder();
        for (FieldError fieldError : bindingResult.getFieldErrors()) {
            String field = "[" + fieldError.getField() + "]";
            stringBuilder.append(field + fieldError.getDefaultMessage()).append(",");
        }
        // 去掉末尾的逗号，仅有全局错误时为空
        String message = stringBuilder.length() > 0
                ? stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) : "";
        return ResultUtils.error(ResultCode.BAD_REQUEST.getValue(), message);
    }

    /**
     * 功能性校验异常
     * <p>
     * ConstraintViolationException
     * {@link javax.validation.ConstraintViolationException}
     *
     */
    @ExceptionHandler(ConstraintViolationException.class)
    public Object handleConstraintViolationException(ConstraintViolationException e) {
        LogUtils.error(e);
        // The violations come as a Set, so the order of fields in the built message is not fixed
        // between requests.
        Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
        StringBuilder stringBuilder = new StringBuilder();
        for (ConstraintViolation<?> violation : violations) {
            // Casts the path to Hibernate Validator's PathImpl to take only the last node's name,
            // so a path like save.user.name is shown as [name].
            String field = "[" + ((PathImpl) violation.getPropertyPath()).getLeafNode().getName() + "]";
            stringBuilder.append(field + violation.getMessage()).append(",");
        }
        // Drops the trailing comma appended after the last violation.
        String message = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        return ResultUtils.error(ResultCode.BAD_REQUEST.getValue(), message);
    }

    /**
     * 请求类型异常支持
     * <p>
     * HttpRequestMethodNotSupportedException
     * {@link org.springframework.web.HttpRequestMethodNotSupportedException}
     *
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public Object handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException e) {
        LogUtils.error(e);
        // An unsupported HTTP method is reported with the NOT_FOUND code rather than a
        // method-specific one.
        return ResultUtils.error(ResultCode.NOT_FOUND);
    }

    /**
     * 上传文件超过限制
     *
     */
    @ExceptionHandler(MaxUploadSizeExceededException.class)
    public Object handleMaxUploadSizeExceededException(MaxUploadSizeExceededException e) {
        LogUtils.error(e);
        return ResultUtils.error(ResultCode.UPLOAD_MAX_SIZE);
    }

    /**
     * 未捕获exception异常
     *
     */
    @ExceptionHandler(Exception.class)
    public Object handleException(Exception e) {
        LogUtils.error(e);
        return ResultUtils.error(ResultCode.INTERNAL_SERVER_ERROR);
    }

    /**
     * 基础异常处理
     * <p>
     * BaseException
     * {@link BaseException}
     *
     */
    @ExceptionHandler(BaseException.class)
    public Object handleBaseException(BaseException e) {
        LogUtils.error(e);
        // BaseException already carries a code and message, which are passed through unchanged
        // instead of being mapped to a fixed ResultCode.
        return ResultUtils.error(e.getCode(), e.getMessage());
    }

}

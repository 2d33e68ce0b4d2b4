/*
 * Serves the /error path that Spring Boot forwards failed requests to, turning the response's HTTP
 * status into an error ResultInfo while answering with HTTP status OK.
 */
package com.gitee.lorneto.ms.web.controller;

import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.model.ResultInfo;
import com.gitee.lorneto.ms.common.util.ConvertUtils;
import com.gitee.lorneto.ms.common.util.ResultUtils;

import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自定义异常注册路由
 *
 */
@RestController
public class WebErrorController implements ErrorController {

    private static final String ERROR_PATH = "/error";

    @RequestMapping(ERROR_PATH)
    public ResultInfo handleError(HttpServletResponse response) {
        // A status with no matching ResultCode yields null and falls back to INTERNAL_SERVER_ERROR
        // below.
        ResultCode resultCode = (ResultCode) ConvertUtils.convertToEnum(response.getStatus(), ResultCode.class);
        if (resultCode == null) {
            resultCode = ResultCode.INTERNAL_SERVER_ERROR;
        }
        // The HTTP status is reset to OK's value, so clients see the failure only through the code
        // in the result body.
        response.setStatus(ResultCode.OK.getValue());
        return ResultUtils.error(resultCode);
    }

    @Override
    public String getErrorPath() {
        return ERROR_PATH;
    }
}

package com.gitee.lorneto.ms.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一响应结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultInfo {

    /** 结果码 */
    private Integer code;

    /** 结果信息 */
    private String message;

    /** 结果数据 */
    private Object data;
}

/*
 * Parses with NumberUtils.toInt: "12" gives 12, while null, "1.5" and "x" each give 0.
 */
package com.gitee.lorneto.ms.common.util;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 数值工具
 */
public class MathUtils {

    /**
     * 转换为整数，非数值时为0
     */
    public static Integer toInteger(String value) {
        return NumberUtils.toInt(value);
    }
}

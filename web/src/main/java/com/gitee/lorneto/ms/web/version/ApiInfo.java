/*
 * Holds a three-part version number, parses it from dotted text and orders versions part by part.
 */
package com.gitee.lorneto.ms.web.version;

import org.apache.commons.lang3.StringUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 目前只处理到3位版本号
 */
@Data
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class ApiInfo implements Comparable<ApiInfo> {

    /**
     * These defaults make an unset version 1.0.0.
     */
    private int main = 1;
    private int child = 0;
    private int update = 0;

    /**
     * Compares main, then child, then update; for example 1.10.0 ranks above 1.9.5 because child
     * 10 beats 9.
     */
    @Override
    public int compareTo(ApiInfo apiInfo) {
        if (this.getMain() > apiInfo.getMain()) {
            return 1;
        }
        if (this.getMain() < apiInfo.getMain()) {
            return -1;
        }
        if (this.getChild() > apiInfo.getChild()) {
            return 1;
        }
        if (this.getChild() < apiInfo.getChild()) {
            return -1;
        }
        if (this.getUpdate() > apiInfo.getUpdate()) {
            return 1;
        }
        if (this.getUpdate() < apiInfo.getUpdate()) {
            return -1;
        }
        return 0;
    }

    /**
     * Blank text gives 1.0.0. The split drops empty pieces, so "2..3" becomes 2.3.0, and parts
     * past the third are ignored. Dots-only text leaves no pieces, so cells[0] throws.
     */
    public static ApiInfo convert(String api) {
        ApiInfo apiInfo = new ApiInfo();
        if(StringUtils.isBlank(api)) {
            return apiInfo;
        }
        String[] cells = StringUtils.split(api,".");
        apiInfo.setMain(Integer.parseInt(cells[0]));
        if(cells.length > 1) {
            apiInfo.setChild(Integer.parseInt(cells[1]));
        }
        if(cells.length > 2) {
            apiInfo.setUpdate(Integer.parseInt(cells[2]));
        }
        return apiInfo;
    }
}

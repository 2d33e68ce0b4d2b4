/*
 * Matches a request when its Version header, read as a dotted number, is at least the handler's
 * version. Class and method conditions merge into the higher one, and Spring prefers the highest
 * matching version.
 */
package com.gitee.lorneto.ms.web.version;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.condition.RequestCondition;

public class ApiCondition implements RequestCondition<ApiCondition> {

    private static final String VERSION = "Version";

    private ApiInfo apiInfo;

    public ApiCondition(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    @Override
    public ApiCondition combine(ApiCondition other) {
        return this.apiInfo.compareTo(other.apiInfo) >= 0 ? new ApiCondition(this.apiInfo) : new ApiCondition(other.apiInfo);
    }

    @Override
    public ApiCondition getMatchingCondition(HttpServletRequest request) {

        ApiInfo item;
        try {
            // A missing header is null, which convert turns into 1.0.0, so such requests reach
            // only handlers at 1.0.0 or below.
            item = ApiInfo.convert(request.getHeader(VERSION));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A non-numeric or dots-only header matches no version.
            return null;
        }
        if (item.compareTo(this.apiInfo) >= 0) {

            return this;
        }

        return null;
    }

    @Override
    public int compareTo(ApiCondition other, HttpServletRequest request) {
        // The reversed order ranks the higher version first, so a 2.1 header picks a 2.0 handler
        // over a 1.0 one.
        return other.apiInfo.compareTo(this.apiInfo);
    }
}

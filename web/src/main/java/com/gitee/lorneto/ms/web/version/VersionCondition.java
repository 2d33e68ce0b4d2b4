/*
 * Selects among controller methods by an API version sent in a request header. Versions are
 * dot-separated and compared segment by segment; the configured version number sets how many
 * segments count and supplies the value for any segment a version leaves out. combine keeps the
 * larger version, getMatchingCondition accepts a request whose header version is at least this
 * one, and compareTo puts higher versions first so the newest eligible method wins.
 */
package com.gitee.lorneto.ms.web.version;

import com.gitee.lorneto.ms.common.properties.ApiProperties;
import com.gitee.lorneto.ms.common.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;

/**
 * Api接口版本请求条件
 */
public class VersionCondition implements RequestCondition<VersionCondition> {

    /** API配置属性 */
    private ApiProperties apiProperties;

    /** 版本号 */
    private String version;

    /**
     * 构造函数
     *
     * @param apiProperties API配置属性
     * @param version 版本号
     */
    public VersionCondition(ApiProperties apiProperties, String version) {

        this.apiProperties = apiProperties;
        this.version = version;
    }

    /**
     * 合并条件--取比较大的版本
     *
     * @param other 要合并的条件
     *
     * @return 新的版本条件
     */
    @Override
    public VersionCondition combine(VersionCondition other) {

        // 比较版本号，返回版本号大的
        if (compare(this.version, other.version) >= 0) {
            // Ties keep this condition's version; a new instance is returned rather than this one.
            return new VersionCondition(apiProperties, this.version);
        }
        return new VersionCondition(apiProperties, other.version);
    }

    /**
     * 获取匹配的条件--请求版本>=版本
     *
     * @param request 请求
     *
     * @return 版本条件（空表示不匹配）
     */
    @Override
    public VersionCondition getMatchingCondition(HttpServletRequest request) {

        // 获取请求中的版本号
        String requestVersion = request.getHeader(apiProperties.getVersion().getHeader());

        // 请求版本号>=版本号，则返回此版本条件
        if (compare(requestVersion, this.version) >= 0) {
            // Example with a configured number "1.0.0": header "1.2" gives [1,2,0] and version
            // "1.1.5" gives [1,1,5]; the second segment 2 > 1 makes compare return 1, so this
            // matches.
            return this;
        }
        // A null result tells Spring this mapping does not match the request.
        return null;
    }

    /**
     * 比较条件--版本号大的优先
     * 
     * @param other 其他条件
     * @param request 请求
     * @return 比较结果，其他条件版本号更大时为正数
     */
    @Override
    public int compareTo(VersionCondition other, HttpServletRequest request) {

        // Arguments are swapped so a larger own version yields a negative result and sorts ahead.
        return compare(other.version, this.version);
    }

    /**
     * 比较版本号
     * 
     * @param firstVersion     第一个版本号
     * @param secondVersion    第二个版本号
     * 
     * @return -1：第一个<第二个，0：第一个=第二个，1：第一个>第二个
     */
    private int compare(String firstVersion, String secondVersion) {

        // 版本号
        String[] numbers = StringUtils.split(apiProperties.getVersion().getNumber(), ".");

        // 各段版本数值
        List<Integer> firstVersions = getVersion(numbers, firstVersion);
        List<Integer> secondVersions = getVersion(numbers, secondVersion);

        // 比较版本号
        for (int i = 0; i < numbers.length; i++) {

            // Only as many segments as the configured number has are compared; extra segments in
            // either version are ignored.
            if (firstVersions.get(i).compareTo(secondVersions.get(i)) > 0) {
                return 1;
            } else if (firstVersions.get(i).compareTo(secondVersions.get(i)) < 0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 计算出版本数值
     * 
     * @param numbers 版本号数值区间
     * @param version 版本号
     * 
     * @return 版本数值
     */
    private List<Integer> getVersion(String[] numbers, String version) {

        List<Integer> versions = new ArrayList<>();
        // A null or empty version splits to no cells, so every segment falls back to the
        // configured default.
        String[] cells = StringUtils.split(StringUtils.isEmpty(version) ? "" : version, ".");
        for (int i = 0; i < numbers.length; i++) {
            // Segments missing from the given version take the configured segment at the same
            // position.
            versions.add(MathUtils.toInteger(cells.length > i ? cells[i] : numbers[i]));
        }
        return versions;
    }

}

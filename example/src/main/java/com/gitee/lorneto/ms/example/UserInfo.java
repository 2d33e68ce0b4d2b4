package com.gitee.lorneto.ms.example;

import com.gitee.lorneto.ms.web.validation.group.Insert;
import com.gitee.lorneto.ms.web.validation.group.Select;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 示例用户
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo {

    /** 名称 */
    @NotBlank(groups = {Insert.class, Select.class})
    private String name;

    /** 年龄 */
    @Min(value = 1, groups = Insert.class)
    private Integer age;
}

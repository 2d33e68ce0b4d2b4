/*
 * Exposes one endpoint per web and mail feature so the tests can drive each over HTTP. @Validated
 * on the class enables the constraint on the plain parameter of checkUser. @Response on the class
 * asks for unified wrapping: the tests see UserInfo results wrapped, while String results such as
 * the /limit and /version ones arrive as plain text. Handlers only return values or ResultInfo,
 * and they leave encryption, limiting, signing and version choice to annotations and configured
 * paths.
 */
package com.gitee.lorneto.ms.example;

import com.gitee.lorneto.ms.common.enums.ResultCode;
import com.gitee.lorneto.ms.common.model.ResultInfo;
import com.gitee.lorneto.ms.common.util.ResultUtils;
import com.gitee.lorneto.ms.mail.model.MailInfo;
import com.gitee.lorneto.ms.mail.service.MailService;
import com.gitee.lorneto.ms.web.annotation.Limit;
import com.gitee.lorneto.ms.web.annotation.NotEncrypt;
import com.gitee.lorneto.ms.web.annotation.NotResponse;
import com.gitee.lorneto.ms.web.annotation.Response;
import com.gitee.lorneto.ms.web.annotation.Sign;
import com.gitee.lorneto.ms.web.annotation.Version;
import com.gitee.lorneto.ms.web.validation.group.Insert;
import com.gitee.lorneto.ms.web.validation.group.Select;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;

import javax.validation.constraints.NotBlank;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例控制器：每个接口演示一项功能（统一响应由类上的@Response打开）
 */
@Validated
@Response
@RestController
public class ExampleController {

    @Autowired
    private MailService mailService;

    /** 发送邮件（异步，失败只记录日志） */
    @PostMapping("/mail")
    public void sendMail(@RequestBody MailInfo mail) {
        // The request does not wait for delivery; the tests expect code 200 even when sending
        // fails.
        mailService.sendMail(mail);
    }

    /** 统一响应；无名称时返回空，响应NOT_FOUND */
    @GetMapping("/user")
    public UserInfo getUser(String name) {
        // StringUtils.isEmpty treats null and "" alike, so /user and /user?name= both end in a 404
        // result.
        return StringUtils.isEmpty(name) ? null : new UserInfo(name, 18);
    }

    /** 不包装响应 */
    @NotResponse
    @GetMapping("/user/plain")
    public UserInfo getPlainUser(String name) {
        // The body is the bare UserInfo JSON; a missing name gives name null rather than 404.
        return new UserInfo(name, 18);
    }

    /** 请求体校验（Insert组） */
    @PostMapping("/user")
    public UserInfo addUser(@Validated(Insert.class) @RequestBody UserInfo user) {
        // Under the Insert group, both a blank name and an age below 1 fail. The tests expect a
        // blank name to answer 400 with the message [name]must not be blank.
        return user;
    }

    /** 绑定对象校验（Select组） */
    @GetMapping("/user/bind")
    public UserInfo bindUser(@Validated(Select.class) UserInfo user) {
        // Bound from query parameters; the Select group checks only name, so age is unchecked.
        return user;
    }

    /** 方法参数校验 */
    @GetMapping("/user/check")
    public UserInfo checkUser(@NotBlank String name) {
        // The @NotBlank constraint on this plain parameter is enforced only because the class
        // carries @Validated; /user/check?name= answers 400.
        return new UserInfo(name, 18);
    }

    /** 加密路径（api.digest.include）：成功结果只加密data，失败结果不加密 */
    @GetMapping("/secret/user")
    public ResultInfo getSecretUser(String name) {
        // The error is returned rather than thrown, so the result is already a ResultInfo; the
        // tests expect a 400 result to come back unencrypted with data null.
        return StringUtils.isEmpty(name) ? ResultUtils.error(ResultCode.BAD_REQUEST) : ResultUtils.success(new UserInfo(name, 18));
    }

    /** 加密路径下排除加密 */
    @NotEncrypt
    @GetMapping("/secret/plain")
    public UserInfo getSecretPlainUser(String name) {
        // @NotEncrypt keeps data as plain JSON inside the wrapper.
        return new UserInfo(name, 18);
    }

    /** 限流：同一客户端每分钟两次 */
    @Limit(count = 2)
    @GetMapping("/limit")
    public String limit() {
        // The window length comes from api.limit.time; the tests shorten it and expect the third
        // call inside the window to answer 1007.
        return "ok";
    }

    /** 签名：路径变量、参数与请求体参与签名 */
    @Sign
    @PostMapping("/sign/{id}")
    public UserInfo sign(@PathVariable String id, @RequestBody UserInfo user) {
        // The handler runs only after the appId, timestamp, nonce and signature checks pass; the
        // id from the path is part of the signed text.
        return user;
    }

    /** 版本1.0.0（无版本请求头时） */
    @Version("1.0.0")
    @GetMapping("/version")
    public String versionOne() {
        // With no Version header, the default api.version.number of 1.0.0 selects this handler.
        return "1.0.0";
    }

    /** 版本2.0.0（请求头Version>=2.0.0时） */
    @Version("2.0.0")
    @GetMapping("/version")
    public String versionTwo() {
        // Shares the /version mapping with versionOne. A header of 2.1 picks this handler, and 1.5
        // falls back to versionOne.
        return "2.0.0";
    }

    /** 日期时间参数 */
    @GetMapping("/date")
    public String date(LocalDate date, LocalDateTime dateTime, LocalTime time, ZonedDateTime zonedDateTime) {
        // Each parameter is bound from text, and an unset one prints as null; the tests expect an
        // unparseable date to answer 400.
        return date + "|" + dateTime + "|" + time + "|" + zonedDateTime;
    }
}

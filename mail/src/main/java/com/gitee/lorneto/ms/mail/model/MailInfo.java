package com.gitee.lorneto.ms.mail.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 邮件信息
 */
@Data
public class MailInfo {

    /** 收件人【以","分割】 */
    private String to;

    /** 抄送【以","分割】 */
    private String cc;

    /** 密送【以","分割】 */
    private String bcc;

    /** 主题 */
    private String subject;

    /** 正文 */
    private String text;

    /** 正文是否HTML */
    private Boolean html = false;

    /** 模板名称（mail/目录下） */
    private String template;

    /** 模板数据 */
    private Map<String, Object> data;

    /** 发送时间 */
    private Date sentDate;

    /** 附件路径 */
    private List<String> files;
}

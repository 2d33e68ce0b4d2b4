/*
 * Builds and sends one email per call from a MailInfo, without making the caller wait for
 * delivery. The sender is the configured mail username. The body is either a Thymeleaf template
 * rendered with the mail's data or the raw text. Optional cc, bcc, sent date and file attachments
 * are applied before sending, and success or failure is only logged.
 */
package com.gitee.lorneto.ms.mail.service.impl;

import com.gitee.lorneto.ms.common.util.FileUtils;
import com.gitee.lorneto.ms.common.util.JsonUtils;
import com.gitee.lorneto.ms.common.util.LogUtils;
import com.gitee.lorneto.ms.mail.model.MailInfo;
import com.gitee.lorneto.ms.mail.service.MailService;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

@Service
public class MailServiceImpl implements MailService {

    private static final String TEMPLATE_PATH = "mail/";

    @Autowired
    private MailProperties mailProperties;
    @Autowired
    private JavaMailSender javaMailSender;
    @Autowired
    private TemplateEngine templateEngine;

    /**
     * Returns to the caller immediately, so any error shows up only in the log written by the
     * catch block.
     */
    @Async
    @Override
    public void sendMail(MailInfo mail) {
        try {
            MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            // Multipart mode is required for addAttachment below; UTF-8 keeps non-ASCII subjects
            // and bodies intact.
            MimeMessageHelper mimeMessageHelper = new MimeMessageHelper(mimeMessage, true, "UTF-8");
            mimeMessageHelper.setFrom(mailProperties.getUsername());
            mimeMessageHelper.setTo(mail.getTo().split(","));
            mimeMessageHelper.setSubject(mail.getSubject());
            //设置邮件正文
            if (StringUtils.isNotEmpty(mail.getTemplate())) {
                Context context = new Context();
                context.setVariables(mail.getData());
                // A template named "welcome" resolves as "mail/welcome"; its output is always sent
                // as HTML, and the text and html fields are not used.
                mimeMessageHelper.setText(templateEngine.process(TEMPLATE_PATH + mail.getTemplate(), context), true);
            } else {
                mimeMessageHelper.setText(mail.getText(), mail.getHtml());
            }

            //抄送【以","分割】
            if (StringUtils.isNotEmpty(mail.getCc())) {
                mimeMessageHelper.setCc(mail.getCc().split(","));
            }
            //密送【以","分割】
            if (StringUtils.isNotEmpty(mail.getBcc())) {
                mimeMessageHelper.setBcc(mail.getBcc().split(","));
            }
            //设置发送时间
            if (!ObjectUtils.isEmpty(mail.getSentDate())) {
                mimeMessageHelper.setSentDate(mail.getSentDate());
            }
            //添加附件
            if (!CollectionUtils.isEmpty(mail.getFiles())) {
                for (String file : mail.getFiles()) {
                    // The attachment name is the part after the last slash: "/tmp/a.pdf" gives
                    // "a.pdf"; with no slash, lastIndexOf is -1, so the whole path is used.
                    mimeMessageHelper.addAttachment(file.substring(file.lastIndexOf("/") + 1), FileUtils.getInputStreamSource(file));
                }
            }
            //发送邮件
            javaMailSender.send(mimeMessage);
            LogUtils.info("邮件发送[%s],发送成功", JsonUtils.objectToJson(mail));
        } catch (Exception e) {
            LogUtils.error("邮件发送[%s],发送失败[%s]", JsonUtils.objectToJson(mail), e.toString());
        }
    }
}

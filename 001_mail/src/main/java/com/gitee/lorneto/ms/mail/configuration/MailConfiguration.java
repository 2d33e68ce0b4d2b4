package com.gitee.lorneto.ms.mail.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Component scan over the mail package registers MailServiceImpl as a bean.
 */
@Configuration
@ComponentScan({"com.gitee.lorneto.ms.mail"})
public class MailConfiguration {

}

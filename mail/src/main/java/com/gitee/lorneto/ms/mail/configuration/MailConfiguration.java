package com.gitee.lorneto.ms.mail.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Component scan over the mail package registers MailServiceImpl as a bean; EnableAsync makes
 * its sendMail asynchronous.
 */
@Configuration
@EnableAsync
@ComponentScan({"com.gitee.lorneto.ms.mail"})
public class MailConfiguration {

}

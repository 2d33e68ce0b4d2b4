/*
 * Contract for sending one email described by a MailInfo.
 */
package com.gitee.lorneto.ms.mail.service;

import com.gitee.lorneto.ms.mail.model.MailInfo;

public interface MailService {

    void sendMail(MailInfo mail);
}

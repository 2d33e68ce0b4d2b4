/*
 * Posts MailInfo objects to the example application's /mail endpoint and inspects what an
 * in-process GreenMail SMTP server receives. The server is a static field, started once before all
 * tests and stopped after them. Its mailboxes are emptied before each test so that message counts
 * start at zero. send() posts the mail, waits for at least one message and returns all messages
 * received so far. The failure test instead polls captured console output, because a failed send
 * shows up as a log line and not as an error response.
 */
package com.gitee.lorneto.ms.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.gitee.lorneto.ms.mail.model.MailInfo;
import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * 示例应用发送邮件，GreenMail作为SMTP服务器（localhost:3025）
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MailJobsTests {

    /**
     * The application's mail host and port settings must point at this server for any message to
     * arrive.
     */
    private static final GreenMail GREEN_MAIL = new GreenMail(ServerSetupTest.SMTP);

    @Autowired
    private TestRestTemplate restTemplate;

    @BeforeAll
    static void start() {
        GREEN_MAIL.start();
    }

    @AfterAll
    static void stop() {
        GREEN_MAIL.stop();
    }

    @BeforeEach
    void purge() throws FolderException {
        GREEN_MAIL.purgeEmailFromAllMailboxes();
    }

    private MimeMessage[] send(MailInfo mail) {
        restTemplate.postForObject("/mail", mail, String.class);
        // Waits up to 10000 ms for at least one message; false fails the test instead of returning
        // an empty array.
        assertTrue(GREEN_MAIL.waitForIncomingEmail(10000, 1));
        return GREEN_MAIL.getReceivedMessages();
    }

    @Test
    void htmlMailReachesEveryRecipientWithItsAttachment(@TempDir Path folder) throws Exception {
        // Writes a real file into a temporary directory so that the attachment path points at
        // readable content.
        Path file = Files.write(folder.resolve("report.txt"), "report".getBytes());
        MailInfo mail = new MailInfo();
        mail.setTo("a@x.test,b@x.test");
        mail.setCc("c@x.test");
        mail.setBcc("d@x.test");
        mail.setSubject("Report");
        mail.setText("<b>Hello</b>");
        mail.setHtml(true);
        // A fixed sent date lets the header be compared exactly instead of against the clock.
        mail.setSentDate(new Date(1700000000000L));
        mail.setFiles(Collections.singletonList(file.toString()));

        // 两个收件人、抄送与密送各收到一份
        MimeMessage[] messages = send(mail);
        assertEquals(4, messages.length);
        MimeMessage message = messages[0];
        // Every copy carries the same headers, so checking the first copy covers the To and Cc
        // lists.
        assertArrayEquals(InternetAddress.parse("a@x.test,b@x.test"), message.getRecipients(Message.RecipientType.TO));
        assertArrayEquals(InternetAddress.parse("c@x.test"), message.getRecipients(Message.RecipientType.CC));
        assertEquals("Report", message.getSubject());
        assertEquals(new Date(1700000000000L), message.getSentDate());
        // GreenMailUtil.getBody returns the raw MIME body, so the text part's content type
        // text/html appears in it.
        assertTrue(GreenMailUtil.getBody(message).contains("text/html"));
        // Body part 0 holds the text and part 1 holds the attachment, whose name is the file name
        // without the directory.
        assertEquals("report.txt", ((MimeMultipart) message.getContent()).getBodyPart(1).getFileName());
    }

    @Test
    void templateMailIsRenderedWithItsData() {
        MailInfo mail = new MailInfo();
        mail.setTo("a@x.test");
        mail.setSubject("Welcome");
        // The template takes the place of text; its entry in data fills the name variable, as the
        // rendered span below shows.
        mail.setTemplate("welcome");
        mail.setData(Collections.singletonMap("name", "Tom"));

        String body = GreenMailUtil.getBody(send(mail)[0]);
        // The body is passed as the assertion message, so a failure shows what was rendered.
        assertTrue(body.contains("text/html") && body.contains("Hello, <span>Tom</span>!"), body);
    }

    @Test
    void failedMailIsLoggedAndNotSent(CapturedOutput output) throws Exception {
        MailInfo mail = new MailInfo();
        // No recipient is set, so the send fails inside the mail service.
        mail.setSubject("Nobody");

        // The endpoint still answers code 200 because it does not wait for the send.
        assertEquals(200, restTemplate.postForObject("/mail", mail, JsonNode.class).get("code").asInt());
        // Polls up to 100 times at 100 ms intervals, about 10 seconds, for the failure log line.
        for (int i = 0; i < 100 && !output.getOut().contains("发送失败"); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getOut().contains("发送失败"));
        // Nothing reached the SMTP server.
        assertEquals(0, GREEN_MAIL.getReceivedMessages().length);
    }
}

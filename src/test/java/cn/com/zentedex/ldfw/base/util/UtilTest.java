/*
 * Sends two plain and two MIME messages through MailSendUtil to an in-process GreenMail SMTP
 * server and checks that each reaches both of its recipients. It then checks DateUtil's pattern
 * conversions, StringUtil.nvl, and the exception for a date that can't be parsed. The sender
 * pointing at that server is registered as the bean mailSender in a StaticApplicationContext,
 * which is handed to ApplicationContextUtil before any send.
 */
package cn.com.zentedex.ldfw.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.exception.BaseSysException;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mail.MailMessage;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMailMessage;

/**
 * MailSendUtil against an SMTP server on 127.0.0.1; DateUtil and StringUtil.
 */
public class UtilTest {

    private static <T extends MailMessage> T fill(T message, String subject) {
        message.setFrom("batch@example.test");
        message.setTo(new String[] {subject + "@example.test", "copy@example.test"});
        message.setSubject(subject);
        message.setText("Body of " + subject);
        return message;
    }

    @Test
    public void sendsPlainAndMimeMail() throws Exception {
        // Port 0 with dynamicPort() lets GreenMail take a free port, which is read back through
        // getSmtp() for the sender, so no fixed port has to be free.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.start();
        try {
            JavaMailSenderImpl sender = new JavaMailSenderImpl();
            sender.setHost("127.0.0.1");
            sender.setPort(smtp.getSmtp().getPort());
            StaticApplicationContext context = new StaticApplicationContext();
            context.getBeanFactory().registerSingleton("mailSender", sender);
            ApplicationContextUtil.setApplicationContext(context);

            MailSendUtil.sendSimpleMail(fill(new SimpleMailMessage(), "s1"), fill(new SimpleMailMessage(), "s2"));
            MailSendUtil.sendMimeMail(fill(new MimeMailMessage(sender.createMimeMessage()), "m1"),
                    fill(new MimeMailMessage(sender.createMimeMessage()), "m2"));

            // GreenMail keeps one message per recipient, so four messages with two To addresses
            // each give 8; the wait returns false, failing the test, if fewer arrive within 5000
            // ms.
            assertTrue(smtp.waitForIncomingEmail(5000, 8));
            List<String> received = new ArrayList<String>();
            for (MimeMessage message : smtp.getReceivedMessages()) {
                received.add(message.getSubject() + " " + Arrays.toString(message.getRecipients(RecipientType.TO)) + " "
                        + GreenMailUtil.getBody(message).trim());
            }
            // Arrival order isn't fixed, so the lines are sorted; the "m" subjects sort before the
            // "s" ones, and each subject appears twice, once per recipient copy.
            Collections.sort(received);
            for (int i = 0; i < 8; i++) {
                // i / 2 maps 0 and 1 to m1, 2 and 3 to m2, 4 and 5 to s1, and 6 and 7 to s2, which
                // matches the sorted pairs; both copies carry the full To list, so each pair of
                // lines is identical.
                String subject = new String[] {"m1", "m2", "s1", "s2"}[i / 2];
                assertEquals(subject + " [" + subject + "@example.test, copy@example.test] Body of " + subject,
                        received.get(i));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            smtp.stop();
        }
    }

    @Test
    public void convertsDates() {
        // formatDateStr takes the input pattern first and the output pattern second.
        assertEquals("2024/01/31", DateUtil.formatDateStr("20240131", DateUtil.PATTERN_YYYYMMDD,
                DateUtil.PATTERN_YYYY_MM_DD_SLASH));
        assertEquals(Timestamp.valueOf("2024-01-31 10:20:30"), DateUtil.transformTimestamp("2024/01/31 10:20:30",
                DateUtil.PATTERN_YYYY_MM_DD_HH_MI_SS));
        // The input has a fraction of a second (.5); it is accepted and dropped, because the short
        // pattern keeps only the date.
        assertEquals("2024-01-31", DateUtil.formatTimestampStr("2024-01-31 10:20:30.5", DateUtil.PATTERN_YYYY_MM_DD_SHORT));
        // nvl maps null to the empty string but returns a blank string as it is, without trimming
        // it.
        assertEquals("", StringUtil.nvl(null));
        assertEquals(" ", StringUtil.nvl(" "));
    }

    @Test(expected = BaseSysException.class)
    public void unparsableDateEndsInBaseSysException() {
        // The dotted text can't be read with the compact pattern, and the failure surfaces as
        // BaseSysException.
        DateUtil.formatDateStr("31.01.2024", DateUtil.PATTERN_YYYYMMDD, DateUtil.PATTERN_TIMESTAMP);
    }
}

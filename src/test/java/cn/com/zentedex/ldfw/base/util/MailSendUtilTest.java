package cn.com.zentedex.ldfw.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMailMessage;

public class MailSendUtilTest {

    private final GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    private final JavaMailSenderImpl sender = new JavaMailSenderImpl();

    @Before
    public void setUp() {
        smtp.start();
        sender.setHost("127.0.0.1");
        sender.setPort(smtp.getSmtp().getPort());
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("mailSender", sender);
        ApplicationContextUtil.setApplicationContext(context);
    }

    @After
    public void tearDown() {
        smtp.stop();
        ApplicationContextUtil.setApplicationContext(null);
    }

    private static void fill(org.springframework.mail.MailMessage message, String to, String subject) {
        message.setFrom("batch@example.test");
        message.setTo(new String[] {to, "copy@example.test"});
        message.setSubject(subject);
        message.setText("Body of " + subject);
    }

    @Test
    public void sendsPlainMail() throws Exception {
        SimpleMailMessage first = new SimpleMailMessage();
        fill(first, "a@example.test", "First");
        SimpleMailMessage second = new SimpleMailMessage();
        fill(second, "b@example.test", "Second");
        MailSendUtil.sendSimpleMail(first, second);
        assertArrived("First", "a@example.test", "Second", "b@example.test");
    }

    @Test
    public void sendsMimeMail() throws Exception {
        MimeMailMessage first = new MimeMailMessage(sender.createMimeMessage());
        fill(first, "c@example.test", "Third");
        MimeMailMessage second = new MimeMailMessage(sender.createMimeMessage());
        fill(second, "d@example.test", "Fourth");
        MailSendUtil.sendMimeMail(first, second);
        assertArrived("Third", "c@example.test", "Fourth", "d@example.test");
    }

    private void assertArrived(String subject1, String to1, String subject2, String to2) throws Exception {
        assertTrue(smtp.waitForIncomingEmail(5000, 4));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(4, received.length);
        String[][] expected = {{subject1, to1}, {subject2, to2}};
        for (int i = 0; i < 4; i++) {
            String[] mail = expected[i / 2];
            assertEquals(mail[0], received[i].getSubject());
            assertEquals(mail[1], received[i].getRecipients(RecipientType.TO)[0].toString());
            assertEquals("copy@example.test", received[i].getRecipients(RecipientType.TO)[1].toString());
            assertEquals("Body of " + mail[0], GreenMailUtil.getBody(received[i]).trim());
        }
    }
}

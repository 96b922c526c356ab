/*
 * Sends Spring mail messages through the mailSender bean looked up from the context
 * ApplicationContextUtil holds, so that context must be set before either method is called.
 */
package cn.com.zentedex.ldfw.base.util;

import javax.mail.internet.MimeMessage;

import org.springframework.context.ApplicationContext;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMailMessage;


public class MailSendUtil {

    private MailSendUtil() {
    }

    public static void sendSimpleMail(SimpleMailMessage... simpleMailMessage) {
        ApplicationContext context = ApplicationContextUtil.getApplicationContext();
        JavaMailSender mailsender = (JavaMailSender)context.getBean("mailSender");
        mailsender.send(simpleMailMessage);
    }

    /**
     * Each MimeMailMessage is unwrapped to its MimeMessage, keeping order, and the whole array
     * goes to a single send call.
     */
    public static void sendMimeMail(MimeMailMessage... mimeMailMessage) {
        ApplicationContext context = ApplicationContextUtil.getApplicationContext();
        JavaMailSender mailsender = (JavaMailSender)context.getBean("mailSender");

        MimeMessage[] mimeMessage = new MimeMessage[mimeMailMessage.length];
        for (int i = 0; i < mimeMailMessage.length; i++) {
            mimeMessage[i] = mimeMailMessage[i].getMimeMessage();
        }

        mailsender.send(mimeMessage);
    }

}

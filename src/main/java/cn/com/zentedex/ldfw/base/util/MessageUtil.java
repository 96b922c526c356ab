/*
 * Resolves user-facing message ids through a Spring message source in the locale
 * LocaleContextHolder gives for the current thread, held by one static instance that the public
 * constructors configure.
 */
package cn.com.zentedex.ldfw.base.util;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.AbstractMessageSource;

public class MessageUtil {

    private static MessageUtil instance = new MessageUtil();

    private boolean withID = false;

    private AbstractMessageSource messageSource = null;

    private MessageUtil() {
    }

    public MessageUtil(AbstractMessageSource messageSource, boolean withID) {
        instance.setMessageSource(messageSource);
        instance.setWithID(withID);
    }

    public MessageUtil(AbstractMessageSource messageSource) {
        instance.setMessageSource(messageSource);
    }

    public static MessageUtil getInstance() {
        return instance;
    }

    private void setMessageSource(AbstractMessageSource messageSource) {
        this.messageSource = messageSource;
    }

    private void setWithID(boolean withID) {
        this.withID = withID;
    }

    /**
     * A source must have been set through a constructor first. No default text is passed, so an
     * unknown id makes AbstractMessageSource throw NoSuchMessageException unless it uses codes as
     * defaults; withID prefixes "[id]".
     */
    public String getMessage(String messageId, String... args) {
        String content = messageSource.getMessage(messageId, args, LocaleContextHolder.getLocale());
        if (withID) {
            content = "[" + messageId + "]" + content;
        }
        return content;
    }

    public String getDisplayName(String messageId, String... args) {
        return getMessage(messageId, args);
    }
}

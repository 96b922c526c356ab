/*
 * Resolves log message ids to text through a Spring message source held by one static instance.
 */
package cn.com.zentedex.ldfw.base.util;

import java.util.Locale;

import org.springframework.context.support.AbstractMessageSource;

public class LogUtil {

    private static LogUtil instance = new LogUtil();

    private boolean withID = false;

    private AbstractMessageSource messageSource = null;

    private LogUtil() {
    }

    /**
     * The public constructors configure the shared instance, not the object being built, so
     * creating any LogUtil with a source changes getLog for every caller.
     */
    public LogUtil(AbstractMessageSource messageSource) {
        instance.setMessageSource(messageSource);
    }

    public LogUtil(AbstractMessageSource messageSource, boolean withID) {
        instance.setMessageSource(messageSource);
        instance.setWithID(withID);
    }

    public static LogUtil getInstance() {
        return instance;
    }

    private void setMessageSource(AbstractMessageSource messageSource) {
        this.messageSource = messageSource;
    }

    private void setWithID(boolean withID) {
        this.withID = withID;
    }

    /**
     * Without a source the id is returned as is. With one, the id doubles as the default text, so
     * an unknown id logs itself; withID then turns text Done for id X into [X]Done.
     */
    public String getLog(String logId, String... args) {
        String content = logId;
        if (messageSource != null) {
            content = messageSource.getMessage(logId, args, logId, Locale.getDefault());
            if (withID) {
                content = "[" + logId + "]" + content;
            }
        }
        return content;
    }
}

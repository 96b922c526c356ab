package cn.com.zentedex.ldfw.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * The message texts the tests resolve, and a capture of what SLF4J's JDK binding logs for a class.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The library's ldfw-messages with the tests' own test-messages. */
    public static ResourceBundleMessageSource messages() {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames(new String[] {"ldfw-messages", "test-messages"});
        return source;
    }

    public static class LogCapture extends Handler {
        private final List<LogRecord> records = new CopyOnWriteArrayList<LogRecord>();
        private final Logger logger;

        public LogCapture(Class<?> clazz) {
            logger = Logger.getLogger(clazz.getName());
            logger.setLevel(Level.ALL);
            logger.addHandler(this);
        }

        /** The messages logged at the level, in order. */
        public List<String> messages(Level level) {
            List<String> messages = new ArrayList<String>();
            for (LogRecord record : records) {
                if (record.getLevel().equals(level)) {
                    messages.add(record.getMessage());
                }
            }
            return messages;
        }

        @Override
        public void publish(LogRecord record) {
            records.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            logger.removeHandler(this);
        }
    }
}

/*
 * Helpers shared by the tests. messages() builds the message source the framework's message and
 * log utilities are given. echo() wraps a trivial Echo target in a Spring AOP proxy, so an
 * interceptor sees real calls, results and thrown exceptions. LogCapture attaches to the
 * java.util.logging logger of a class and keeps every record, so a test can assert messages per
 * level; it must be closed or it keeps collecting across tests.
 */
package cn.com.zentedex.ldfw.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Message texts, a service to proxy, and a capture of what SLF4J's JDK binding logs for a class.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ResourceBundleMessageSource messages() {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        // Spring checks the basenames in this order, so a code in ldfw-messages wins over the same
        // code in test-messages.
        source.setBasenames(new String[] {"ldfw-messages", "test-messages"});
        return source;
    }

    /** A service that returns its argument, or throws it when it is an exception. */
    public interface Echo {
        Object echo(Object value) throws Exception;
    }

    public static Echo echo(MethodInterceptor interceptor) {
        ProxyFactory factory = new ProxyFactory(new Echo() {
            public Object echo(Object value) throws Exception {
                // Throwing the given instance lets a test check that the interceptor passes on or
                // wraps exactly that object.
                if (value instanceof Exception) {
                    throw (Exception) value;
                }
                return value;
            }
        });
        factory.addAdvice(interceptor);
        return (Echo) factory.getProxy();
    }

    public static class LogCapture extends Handler {
        /**
         * Copy-on-write, because records can arrive from another thread, such as a batch service
         * thread, while a test reads them.
         */
        private final List<LogRecord> records = new CopyOnWriteArrayList<LogRecord>();
        private final Logger logger;

        public LogCapture(Class<?> clazz) {
            logger = Logger.getLogger(clazz.getName());
            // ALL lets FINE and FINEST records through, where debug and trace output land.
            logger.setLevel(Level.ALL);
            logger.addHandler(this);
        }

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

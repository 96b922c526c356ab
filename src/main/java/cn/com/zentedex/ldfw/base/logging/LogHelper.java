/*
 * Wraps an SLF4J logger so that trace and debug take a format string directly, while info, warn
 * and error take a message id that LogUtil resolves to text first. Every call funnels into
 * differentiatedLog. When the underlying logger is location-aware, it fills the placeholders
 * itself and passes this class's name, so the reported call site is the caller rather than this
 * wrapper. Otherwise it dispatches to the plain logger method for the level.
 */
package cn.com.zentedex.ldfw.base.logging;

import cn.com.zentedex.ldfw.base.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.spi.LocationAwareLogger;

public final class LogHelper {

    /**
     * Passed to location-aware loggers as the wrapper class name so they skip these frames when
     * finding the caller.
     */
    private static final String FQCN = LogHelper.class.getName();

    private Logger slf4jLogger = null;

    private LocationAwareLogger locationAwareLogger = null;

    private LogHelper(Class<?> clazz) {
        slf4jLogger = LoggerFactory.getLogger(clazz);
        if (slf4jLogger instanceof LocationAwareLogger) {
            locationAwareLogger = (LocationAwareLogger)slf4jLogger;
        }
    }

    /**
     * Unlike the Class constructor, this one never sets locationAwareLogger, so loggers obtained
     * by name always take the level switch below.
     */
    private LogHelper(String className) {
        slf4jLogger = LoggerFactory.getLogger(className);
    }

    public static LogHelper getLog(Class<?> clazz) {
        return new LogHelper(clazz);
    }

    public static LogHelper getLog(String className) {
        return new LogHelper(className);
    }

    public void trace(String format, Object... args) {
        differentiatedLog(null, FQCN, LocationAwareLogger.TRACE_INT, null, format, args);
    }

    public void debug(String format, Object... args) {
        differentiatedLog(null, FQCN, LocationAwareLogger.DEBUG_INT, null, format, args);
    }

    public void info(String msgId, Object... args) {
        differentiatedLog(null, FQCN, LocationAwareLogger.INFO_INT, null, getFormat(msgId), args);
    }

    public void warn(String msgId, Object... args) {
        differentiatedLog(null, FQCN, LocationAwareLogger.WARN_INT, null, getFormat(msgId), args);
    }

    public void error(String msgId, Object... args) {
        differentiatedLog(null, FQCN, LocationAwareLogger.ERROR_INT, null, getFormat(msgId), args);
    }

    public void error(String msgId, Throwable t) {
        differentiatedLog(null, FQCN, LocationAwareLogger.ERROR_INT, t, getFormat(msgId), (Object[])null);
    }

    /**
     * A null id stays null; any other id goes through LogUtil, which returns the id itself when no
     * message source is configured.
     */
    private String getFormat(String msgId) {
        String logContent = msgId;
        if (msgId != null) {
            logContent = LogUtil.getInstance().getLog(msgId);
        }
        return logContent;
    }

    /**
     * The switch covers only the five SLF4J level constants; any other level logs nothing.
     */
    private void differentiatedLog(Marker marker, String fqcn, int level, Throwable t, String format,
        Object... args) {
        if (locationAwareLogger != null) {
            String msgStr = MessageFormatter.arrayFormat(format, args);
            locationAwareLogger.log(marker, fqcn, level, msgStr, t);
        } else {
            switch (level) {
                case LocationAwareLogger.TRACE_INT:
                    slf4jLogger.trace(marker, format, args);
                    break;
                case LocationAwareLogger.DEBUG_INT:
                    slf4jLogger.debug(marker, format, args);
                    break;
                case LocationAwareLogger.INFO_INT:
                    slf4jLogger.info(marker, format, args);
                    break;
                case LocationAwareLogger.WARN_INT:
                    slf4jLogger.warn(marker, format, args);
                    break;
                case LocationAwareLogger.ERROR_INT:
                    // Only error takes a throwable; it is handed on with its stack trace.
                    if (t != null) {
                        slf4jLogger.error(marker, format, t);
                    } else {
                        slf4jLogger.error(marker, format, args);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

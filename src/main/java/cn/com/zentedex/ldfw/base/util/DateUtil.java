/*
 * Date helpers on top of commons-lang DateUtils, converting between Date, Timestamp and strings in
 * the patterns declared here. Each method builds a new SimpleDateFormat per call, so no formatter
 * is shared between threads. Parse failures surface as a BaseSysException wrapping the
 * ParseException.
 */
package cn.com.zentedex.ldfw.base.util;

import cn.com.zentedex.ldfw.base.exception.BaseSysException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public abstract class DateUtil extends DateUtils {

    public static final String PATTERN_YYYYMMDD = "yyyyMMdd";
    public static final String PATTERN_YYYY_MM_DD_SLASH = "yyyy/MM/dd";
    public static final String PATTERN_YYYY_MM_DD_SHORT = "yyyy-MM-dd";
    public static final String PATTERN_YYYY_MM_DD_HH_MI_SS = "yyyy/MM/dd HH:mm:ss";
    public static final String PATTERN_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date sysDate, String pattern) {
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        return fmt.format(sysDate);
    }

    public static String formatDateStr(String dateStr, String fromPattern, String toPattern) {
        SimpleDateFormat fmt = new SimpleDateFormat(fromPattern);
        Date date = null;

        try {
            date = fmt.parse(dateStr);
        } catch (ParseException pe) {
            throw new BaseSysException(pe);
        }

        fmt = new SimpleDateFormat(toPattern);

        return fmt.format(date);
    }

    /**
     * Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
     * IllegalArgumentException for anything else.
     */
    public static String formatTimestampStr(String timestampStr, String toPattern) {
        Date date = Timestamp.valueOf(timestampStr);
        SimpleDateFormat fmt = new SimpleDateFormat(toPattern);

        return fmt.format(date);
    }

    /**
     * The parsed date is printed with PATTERN_TIMESTAMP and read back by Timestamp.valueOf, so the
     * result keeps whole seconds only and any milliseconds the fromPattern parsed are dropped.
     */
    public static Timestamp transformTimestamp(String dateStr, String fromPattern) {
        SimpleDateFormat fmt = new SimpleDateFormat(fromPattern);
        Date date = null;

        try {
            date = fmt.parse(dateStr);
        } catch (ParseException pe) {
            throw new BaseSysException(pe);
        }

        return Timestamp.valueOf(formatDate(date, PATTERN_TIMESTAMP));
    }
}

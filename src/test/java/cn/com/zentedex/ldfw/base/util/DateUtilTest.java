package cn.com.zentedex.ldfw.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.exception.BaseSysException;

import java.sql.Timestamp;
import java.text.ParseException;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void convertsDates() {
        assertEquals("2024/01/31", DateUtil.formatDateStr("20240131", DateUtil.PATTERN_YYYYMMDD,
                DateUtil.PATTERN_YYYY_MM_DD_SLASH));
        assertEquals(Timestamp.valueOf("2024-01-31 10:20:30"), DateUtil.transformTimestamp("2024/01/31 10:20:30",
                DateUtil.PATTERN_YYYY_MM_DD_HH_MI_SS));
        assertEquals("2024-01-31", DateUtil.formatTimestampStr("2024-01-31 10:20:30.5", DateUtil.PATTERN_YYYY_MM_DD_SHORT));
        assertEquals("", StringUtil.nvl(null));
        assertEquals(" ", StringUtil.nvl(" "));
    }

    @Test
    public void unparsableDatesEndInBaseSysException() {
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    DateUtil.formatDateStr("31.01.2024", DateUtil.PATTERN_YYYYMMDD, DateUtil.PATTERN_TIMESTAMP);
                } else {
                    DateUtil.transformTimestamp("tomorrow", DateUtil.PATTERN_YYYY_MM_DD_SLASH);
                }
                throw new AssertionError("no exception");
            } catch (BaseSysException e) {
                assertTrue(e.getCause() instanceof ParseException);
            }
        }
    }
}

/*
 * Converts a date string from the annotation's frompattern to its topattern for a CSV cell,
 * optionally in double quotes. The instance's SimpleDateFormat is re-patterned on each call, so no
 * pattern carries over between calls.
 */
package cn.com.zentedex.ldfw.base.io.csv.format;

import cn.com.zentedex.ldfw.base.format.IComFormat;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVDateString;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串（时间日期格式）格式化实现
 */
public class CSVDateStringFormat implements IComFormat {
    private static LogHelper log = LogHelper.getLog(CSVDateStringFormat.class);
    private SimpleDateFormat sdf = new SimpleDateFormat();

    @Override
    public String format(Annotation annotation, String formatObj){
        // A missing or foreign annotation yields an empty cell instead of an exception.
        if (annotation == null || !(annotation instanceof CSVDateString)) {
            log.error("定义无效annotation");
            return "";
        }
        if(formatObj==null){
            return "";
        }
        String retStr = formatObj;
        CSVDateString an = (CSVDateString) annotation;
        sdf.applyPattern(an.frompattern());
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(formatObj);
            // topattern replaces frompattern only after a successful parse, so yyyyMMdd to
            // yyyy-MM-dd inserts two hyphens.
            sdf.applyPattern(an.topattern());
            retStr = sdf.format(date);
        } catch (ParseException e) {
            // When parsing fails, including an out-of-range month or day, the input string is
            // returned unchanged.
            log.error("日期格式化错误。", e);
        }
        // The quotes wrap whatever remains, either the converted date or the unchanged input.
        if (an.withquotation()) {
            retStr = "\"" + retStr + "\"";
        }
        return retStr;
    }
}

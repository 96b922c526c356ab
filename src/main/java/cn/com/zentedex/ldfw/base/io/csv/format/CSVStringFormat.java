package cn.com.zentedex.ldfw.base.io.csv.format;

import cn.com.zentedex.ldfw.base.format.IComFormat;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVString;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.lang.annotation.Annotation;

/**
 * 字符串格式化实现
 */
public class CSVStringFormat implements IComFormat {
    private static LogHelper log = LogHelper.getLog(CSVStringFormat.class);

    @Override
    public String format(Annotation annotation, String formatObj)
            {
        // An unknown annotation and a null value both yield an empty string.
        if (annotation == null || !(annotation instanceof CSVString)) {
            log.error("定义无效annotation");
            return "";
        }
        if(formatObj==null){
            return "";
        }
        String retStr = formatObj;
        CSVString an = (CSVString) annotation;
        
        // A value holding a comma is quoted even without the flag, and quotes inside the quotes
        // are doubled, so the value stays one cell: a"b becomes "a""b".
        if (an.withquotation() || retStr.indexOf(',') >= 0) {
            retStr = "\"" + retStr.replace("\"", "\"\"") + "\"";
        }
        // The equals sign is added after quoting, so it ends up outside the quotes: "abc" becomes
        // ="abc".
        if (an.withequal()) {
            retStr = "=" + retStr;
        }
        return retStr;
    }
}

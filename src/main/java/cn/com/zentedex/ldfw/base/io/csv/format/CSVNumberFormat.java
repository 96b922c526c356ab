package cn.com.zentedex.ldfw.base.io.csv.format;

import cn.com.zentedex.ldfw.base.format.IComFormat;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVNumber;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字型格式化实现
 */
public class CSVNumberFormat implements IComFormat {
    private static LogHelper log = LogHelper.getLog(CSVNumberFormat.class);
    private DecimalFormat df = new DecimalFormat();

    @Override
    public String format(Annotation annotation, String formatObj){
        if (annotation == null || !(annotation instanceof CSVNumber)) {
            log.error("定义无效annotation");
            return "";
        }
        if(formatObj==null){
            return "";
        }
        String retStr = formatObj;
        CSVNumber an = (CSVNumber) annotation;
        if (!StringUtil.isEmpty(an.pattern())) {
            df.applyPattern(an.pattern());
        } else {
            // With no pattern every fraction digit is kept, and grouping commas are only written
            // inside quotes, where they cannot split the cell.
            df.setMaximumFractionDigits(Integer.MAX_VALUE);
            df.setGroupingUsed(an.withquotation());
        }
        if (Integer.MAX_VALUE == an.scale()) {
            // Integer.MAX_VALUE means no scale was set, so the value keeps its own precision
            // unless a pattern limits its fraction digits.
            // Non-numeric input throws NumberFormatException to the caller.
            retStr = df.format(new BigDecimal(formatObj));
        } else {
            // Example: "2.345" with scale 2 and HALF_UP gives 2.35. With the default UNNECESSARY,
            // dropping nonzero digits throws ArithmeticException.
            retStr = df.format(new BigDecimal(formatObj).setScale(an.scale(), an
                .roundmode()));
        }

        if (an.withquotation()) {
            retStr = "\"" + retStr + "\"";
        }
        return retStr;
    }
}

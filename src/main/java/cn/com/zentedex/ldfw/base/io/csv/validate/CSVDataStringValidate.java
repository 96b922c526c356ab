/*
 * Checks a CSV cell bound to a CSVDateString field and returns either the date re-rendered in
 * topattern or a ValidateErrorEnum value, so callers must test the result's type. When
 * withquotation is set, the quotes are checked and stripped first, and then the text is parsed.
 */
package cn.com.zentedex.ldfw.base.io.csv.validate;

import cn.com.zentedex.ldfw.base.format.IComValidate;
import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVDateString;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串（时间日期格式）校验实现
 */
public class CSVDataStringValidate implements IComValidate {
    private static LogHelper log = LogHelper.getLog(CSVDataStringValidate.class);
    private SimpleDateFormat sdf = new SimpleDateFormat();

    @Override
    public Object validate(Annotation annotation, String validateStr){
        // A missing or foreign annotation returns an empty string, not an error code.
        if (annotation == null || !(annotation instanceof CSVDateString)) {
            log.error("定义无效annotation");
            return "";
        }

        String ret = validateStr;
        CSVDateString an = (CSVDateString) annotation;
        // An empty cell that is not required returns the input itself, unparsed.
        if (StringUtil.isEmpty(validateStr)) {
            if (an.required()) {
                return ValidateErrorEnum.EMPTY;
            }
        }else {
            if (an.withquotation()) {
                // Any value shorter than two characters or lacking either quote fails, and quotes
                // inside the value are left as they are.
                if (validateStr.length() < 2 || !validateStr.startsWith("\"") || !validateStr.endsWith("\"")) {
                    return ValidateErrorEnum.INVALID_QUOTATION;
                } else {
                    ret = validateStr.substring(1, validateStr.length() - 1);
                }
            }
            // Both patterns are applied again on each call because the sdf field keeps the last
            // pattern set.
            sdf.applyPattern(an.frompattern());
            sdf.setLenient(false);
            try {
                // The value is parsed strictly with frompattern, so month 13 or day 45 does not roll
                // over, and then re-rendered with topattern. Any exception from parsing or from the
                // target pattern maps to INVALID_DATE.
                Date date = sdf.parse(ret);
                sdf.applyPattern(an.topattern());
                ret = sdf.format(date);
            } catch (Exception e) {
                log.error("日期格式化错误。", e);
                return ValidateErrorEnum.INVALID_DATE;
            }
        }
        return ret;
    }
}

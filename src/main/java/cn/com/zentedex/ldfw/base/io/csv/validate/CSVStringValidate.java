package cn.com.zentedex.ldfw.base.io.csv.validate;

import cn.com.zentedex.ldfw.base.format.IComValidate;
import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVString;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.lang.annotation.Annotation;

/**
 * 字符串格式化校验
 */
public class CSVStringValidate implements IComValidate {
    private static LogHelper log = LogHelper.getLog(CSVStringValidate.class);

    @Override
    public Object validate(Annotation annotation, String validateStr){
        if (annotation == null || !(annotation instanceof CSVString)) {
            log.error("定义无效annotation");
            return "";
        }
        
        String ret = validateStr;
        CSVString an = (CSVString) annotation;
        // Empty input that is not required is returned as it came in, which may be null.
        if (StringUtil.isEmpty(validateStr)) {
            if (an.required()) {
                return ValidateErrorEnum.EMPTY;
            }
        }else {
            if (an.withequal()) {
                // The writer puts the equals sign outside the quotes, so it is checked and
                // stripped first, on the raw input, before any quote check. Example: =abc yields
                // abc, and with quotation ="abc" yields abc.
                if (!validateStr.startsWith("=")) {
                    return ValidateErrorEnum.INVALID_EQUAL;
                } else {
                    ret = validateStr.substring(1);
                }
            }
            if (an.withquotation()) {
                // A quoted value must start and end with a quote. A single quote character, of
                // length 1, is rejected. Example: "abc" yields abc, and "a""b" yields a"b.
                if (ret.length() < 2 || !ret.startsWith("\"") || !ret.endsWith("\"")) {
                    return ValidateErrorEnum.INVALID_QUOTATION;
                } else {
                    ret = ret.substring(1, ret.length() - 1).replace("\"\"", "\"");
                }
            }
        }
        return ret;
    }

}

/*
 * Checks a CSV cell bound to a CSVNumber field and returns a BigDecimal, null for an empty
 * optional cell, or a ValidateErrorEnum value on failure. The pattern attribute plays no part in
 * reading.
 */
package cn.com.zentedex.ldfw.base.io.csv.validate;

import cn.com.zentedex.ldfw.base.format.IComValidate;
import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVNumber;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;

/**
 * 数字型校验实现
 */
public class CSVNumberValidate implements IComValidate {
    private static LogHelper log = LogHelper.getLog(CSVNumberValidate.class);

    @Override
    public Object validate(Annotation annotation, String validateStr){
        if (annotation == null || !(annotation instanceof CSVNumber)) {
            log.error("定义无效annotation");
            return "";
        }

        BigDecimal ret = null;
        String tempStr = validateStr;
        CSVNumber an = (CSVNumber) annotation;
        
        // An empty cell leaves ret unset, so null is returned unless the field is required.
        if (StringUtil.isEmpty(validateStr)) {
            if (an.required()) {
                return ValidateErrorEnum.EMPTY;
            }
        }else {
            if (an.withquotation()) {
                if (validateStr.length() < 2 || !validateStr.startsWith("\"") || !validateStr.endsWith("\"")) {
                    return ValidateErrorEnum.INVALID_QUOTATION;
                } else {
                    tempStr = validateStr.substring(1, validateStr.length() - 1);
                }
            }
            
            try {
                // Every comma is removed before parsing, so 1,234.50 parses as 1234.50.
                ret = new BigDecimal(tempStr.replaceAll(",", ""));
            } catch (Exception e) {
                return ValidateErrorEnum.INVALID_NUMBER;
            }
            
            if (Integer.MAX_VALUE != an.scale()) {
                // With the default UNNECESSARY mode, 1.25 at scale 1 throws ArithmeticException to
                // the caller, because this line is outside the try.
                ret = ret.setScale(an.scale(), an.roundmode());
            }
        }
        return ret;
    }

}

package cn.com.zentedex.ldfw.base.io.csv.annotation;

import cn.com.zentedex.ldfw.base.annotation.FormatClass;
import cn.com.zentedex.ldfw.base.annotation.ValidateClass;
import cn.com.zentedex.ldfw.base.io.csv.format.CSVStringFormat;
import cn.com.zentedex.ldfw.base.io.csv.validate.CSVStringValidate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字符串格式化
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@FormatClass(CSVStringFormat.class)
@ValidateClass(CSVStringValidate.class)
public @interface CSVString {
    /**
     * 是否加双引号
     */
    boolean withquotation() default false;
    
    /**
     * 是否加“=”
     */
    boolean withequal() default false;
    
    /**
     * 是否必须项
     */
    boolean required() default false;
}

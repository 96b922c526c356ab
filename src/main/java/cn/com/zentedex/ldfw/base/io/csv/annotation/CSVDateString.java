package cn.com.zentedex.ldfw.base.io.csv.annotation;

import cn.com.zentedex.ldfw.base.annotation.FormatClass;
import cn.com.zentedex.ldfw.base.annotation.ValidateClass;
import cn.com.zentedex.ldfw.base.io.csv.format.CSVDateStringFormat;
import cn.com.zentedex.ldfw.base.io.csv.validate.CSVDataStringValidate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字符串（时间日期格式）格式化
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
@FormatClass(CSVDateStringFormat.class)
@ValidateClass(CSVDataStringValidate.class)
public @interface CSVDateString {
    /**
     * 是否加双引号
     */
    boolean withquotation() default false;

    /**
     * 原始日期格式
     */
    String frompattern();

    /**
     * 转换日期格式
     */
    String topattern();

    /**
     * 是否必须项
     */
    boolean required() default false;
}

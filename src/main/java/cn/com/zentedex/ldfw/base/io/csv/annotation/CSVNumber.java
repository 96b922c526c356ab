package cn.com.zentedex.ldfw.base.io.csv.annotation;

import cn.com.zentedex.ldfw.base.annotation.FormatClass;
import cn.com.zentedex.ldfw.base.annotation.ValidateClass;
import cn.com.zentedex.ldfw.base.io.csv.format.CSVNumberFormat;
import cn.com.zentedex.ldfw.base.io.csv.validate.CSVNumberValidate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.RoundingMode;

/**
 * 数字型格式化
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
@FormatClass(CSVNumberFormat.class)
@ValidateClass(CSVNumberValidate.class)
public @interface CSVNumber {
    /**
     * 是否加双引号
     */
    boolean withquotation() default false;

    /**
     * 转换格式
     */
    String pattern() default "";

    /**
     * 数值精度，默认为Integer.MAX_VALUE
     */
    int scale() default Integer.MAX_VALUE;

    /**
     * 数值化整模式，默认为UNNECESSARY
     */
    RoundingMode roundmode() default RoundingMode.UNNECESSARY;

    /**
     * 是否必须项
     */
    boolean required() default false;
}

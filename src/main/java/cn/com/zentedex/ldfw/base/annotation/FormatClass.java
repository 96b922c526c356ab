package cn.com.zentedex.ldfw.base.annotation;

import cn.com.zentedex.ldfw.base.format.IComFormat;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 格式化指定注解，主要用于指定Property注解中formatclass格式化处理类。<br>
 */
@Documented()
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.ANNOTATION_TYPE })
public @interface FormatClass {
	/**
	 * 获取指定的格式化类,需要格式化的属性类必须实现此接口，并重写相应方法。<br>
	 * 
	 * @return 返回指定的格式化类
	 */
	Class<? extends IComFormat> value();
}

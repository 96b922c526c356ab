package cn.com.zentedex.ldfw.base.annotation;

import cn.com.zentedex.ldfw.base.format.IComValidate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证指定注解，主要用于指定Property注解中validateclass验证处理类。<br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ValidateClass {
	/**
	 * 获取指定的验证类，需要验证的属性类必须实现此接口，并重写相应方法。<br>
	 * 
	 * @return 指定的校验类
	 */
	Class<? extends IComValidate> value();
}

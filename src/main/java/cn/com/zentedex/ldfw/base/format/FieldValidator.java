/*
 * Validates and converts one CSV cell for a field: the first field annotation whose own type
 * carries ValidateClass names a validator class. A new instance of that class gets the annotation
 * and the raw cell text. CSVReader treats an enum result as an error code and any other non-null
 * result as the converted value.
 */
package cn.com.zentedex.ldfw.base.format;

import cn.com.zentedex.ldfw.base.annotation.ValidateClass;
import cn.com.zentedex.ldfw.base.exception.BaseSysException;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 字段验证
 */
public class FieldValidator {
	/** 日志输出 */
	private static LogHelper log = LogHelper.getLog(FieldValidator.class);

	/**
	 * 私有化构造函数
	 */
	private FieldValidator() {
	}

	/**
	 * 字段验证
	 * 
	 * @param field
	 *            字段
	 * @param csvStr
	 *            CSV串
	 * @return 验证后的结果
	 */
	public static Object validateField(Field field, String csvStr) {
		Object ret = null;
		Annotation[] fieldAnnotations = field.getAnnotations();
		if (null != fieldAnnotations) {
			for (Annotation annotation : fieldAnnotations) {
				ValidateClass validateAnnoation = annotation.annotationType()
						.getAnnotation(ValidateClass.class);
				if (null != validateAnnoation) {
					try {
						IComValidate validator = (IComValidate) validateAnnoation
								.value().newInstance();
						ret = validator.validate(annotation, csvStr);
						break;
					} catch (Exception e) {
						log.error("验证错误", e);
						// Unlike formatting, a failure here is rethrown, so one failing validator
						// aborts the whole CSV read.
						throw new BaseSysException(e);
					}
				}
			}
		} else {
			log.debug("无法验证。{}", field.getName());
		}
		return ret;
	}
}

/*
 * Formats one field of an object as text: the first field annotation whose own type carries
 * FormatClass picks the formatter class. A fresh instance of that class receives the annotation
 * and the property value, read as a string. CSVWriter calls this for each field of a record.
 */
package cn.com.zentedex.ldfw.base.format;

import cn.com.zentedex.ldfw.base.annotation.FormatClass;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 字段格式化
 *
 */
public class FieldFormatter {
	/** 日志输出 */
	private static LogHelper log = LogHelper.getLog(FieldFormatter.class);

	/**
	 * 私有化构造函数
	 */
	private FieldFormatter() {
	}

	/**
	 * 格式化字段
	 * 
	 * @param field
	 *            格式化字段
	 * @param obj
	 *            对象实例
	 * @return 格式化完成的字符串
	 */
	public static String formatField(Field field, Object obj) {
		// Stays null when no annotation carries FormatClass or when formatting throws; callers
		// read null as "leave this field out".
		String ret = null;
		Annotation[] fieldAnnotations = field.getAnnotations();
		if (null != fieldAnnotations) {
			for (Annotation annotation : fieldAnnotations) {
				FormatClass formatAnnoation = annotation.annotationType()
						.getAnnotation(FormatClass.class);
				if (null != formatAnnoation) {
					try {
						IComFormat fomatter = (IComFormat) formatAnnoation
								.value().newInstance();
						ret = fomatter.format(annotation, BeanUtils.getProperty(obj,field.getName()));
						break;
					} catch (Exception e) {
						log.error("格式化错误", e);
						break;
					}
				}
			}
		} else {
			log.debug("格式化时忽略该属性：{}", field.getName());
		}
		return ret;
	}
}

package cn.com.zentedex.ldfw.base.format;

import java.lang.annotation.Annotation;

/**
 * 格式化接口
 */
public interface IComFormat {
  /**
   * 执行格式化
   * @param annotation 格式化注解
   * @param value 要进行格式化的值
   * @return 格式化后的值
   */
  String format(Annotation annotation, String value);
}

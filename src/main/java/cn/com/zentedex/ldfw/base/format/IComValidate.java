package cn.com.zentedex.ldfw.base.format;

import java.lang.annotation.Annotation;

/**
 * 验证接口
 */
public interface IComValidate {
  /**
   * 执行验证
   * @param annotation 验证注解
   * @param value 要进行验证的值
   * @return 验证后的值
   */
  Object validate(Annotation annotation, String value);
}

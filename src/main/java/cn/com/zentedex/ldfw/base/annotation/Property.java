package cn.com.zentedex.ldfw.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义属性注解，用于指定对象属性对应的字段名。<br>
 */
@Target(value = { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
  /**
   * 获取属性字段名<br>
   * 
   * @return 属性字段名
   */
  String name();
}

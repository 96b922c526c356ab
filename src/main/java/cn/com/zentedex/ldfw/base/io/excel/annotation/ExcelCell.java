/*
 * Marks a bean field for ExcelWriter; runtime retention lets reflection see it, and repeat marks a
 * List field as rows.
 */
package cn.com.zentedex.ldfw.base.io.excel.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelCell {

    String name();

    boolean repeat() default false;
}

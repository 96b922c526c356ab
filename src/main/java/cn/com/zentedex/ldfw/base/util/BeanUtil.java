/*
 * Exposes Commons BeanUtils' static methods under the framework's util package, adding nothing.
 */
package cn.com.zentedex.ldfw.base.util;

import org.apache.commons.beanutils.BeanUtils;

public class BeanUtil extends BeanUtils {

}

/*
 * commons-lang StringUtils plus nvl, which turns null into an empty string.
 */
package cn.com.zentedex.ldfw.base.util;

import org.apache.commons.lang.StringUtils;

public class StringUtil extends StringUtils {

	public static String nvl(String sIn) {
        if (null == sIn) {
            return "";
        }
        return sIn;

	}

}

/*
 * Holds one process-wide Spring ApplicationContext for static lookups such as MailSendUtil's; the
 * getter returns null until the setter runs.
 */
package cn.com.zentedex.ldfw.base.util;

import org.springframework.context.ApplicationContext;

public class ApplicationContextUtil {
	private static ApplicationContext context;

	private ApplicationContextUtil() {
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

	public static void setApplicationContext(ApplicationContext newContext) {
		context = newContext;
	}
}

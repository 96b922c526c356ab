/*
 * Base for Struts2 field validators whose default message is a comma-separated list. The first
 * item is a message key, and the remaining items are its arguments. These are resolved through
 * MessageUtil and prefixed with the field name and a colon.
 */
package cn.com.zentedex.ldfw.base.web.validators;

import cn.com.zentedex.ldfw.base.util.MessageUtil;

import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import java.util.ArrayList;

/**
 * LdfwFieldValidatorSupport.java
 * 在Strute2中自定义的一些校验规则extends FieldValidatorSupport
 * 
 */
public abstract class LdfwFieldValidatorSupport extends FieldValidatorSupport {

	public static final String COMMA = ",";

	public static final String SEMICOLON = ":";

	/**
	 * 
	 * formatMessage 
	 * @param fieldName 
	 * @return String
	 */
	public String formatMessage(String fieldName) {
		
		// Example: default message "err.range,1,10" for field age looks up "err.range" with
		// arguments ["1","10"] and returns "age:" followed by the resolved text.
		String[] msgs = getDefaultMessage().split(COMMA);

		int len = msgs.length;

		ArrayList<String> parm = null;

		for (int i = 0; i < len; i++) {
			if (i == 0) {
				parm = new ArrayList<String>();
			} else {
				parm.add(msgs[i]);
			}
		}

		String fmtMsg = "";
		if (len > 0) {
			fmtMsg = fieldName + SEMICOLON + MessageUtil.getInstance().getMessage(msgs[0], parm.toArray(new String[parm.size()]));
		} else {
			fmtMsg = fieldName + SEMICOLON + MessageUtil.getInstance().getMessage(getDefaultMessage());
		}

		return fmtMsg;
	}
}

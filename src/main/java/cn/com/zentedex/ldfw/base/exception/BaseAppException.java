package cn.com.zentedex.ldfw.base.exception;

import cn.com.zentedex.ldfw.base.util.MessageUtil;

/**
 * 应用异常基类 用于抛出和页面提示信息相关联的异常信息. 此通常的异常信息可能是为了提示用户操作失误.
 * <p>
 * 友好提示消息. 指定消息提示ID(msgId).根据ID你可以需求需要显示指定的消息 举例：消息id为800所对应的消息是用户名/密码错误 如果抛出异常为
 * UserNameOrPasswordException extends BaseAppException UserNameOrPasswordException exception = new
 * UserNameOrPasswordException("800"); 客户端需要根据800转换为用户名密码错误消息然后显示到页面上
 * </p>
 */
public class BaseAppException extends BaseException {
	private static final long serialVersionUID = -1462592042065263025L;

	private String msgid = null;
	private String[] parms = null;

	/**
	 * With this constructor and the cause-only one, msgid and parms stay null.
	 */
	public BaseAppException() {
		super();
	}

	public BaseAppException(final Throwable cause) {
		super(cause);
	}

	public BaseAppException(final String msgid, final String... parms) {
		this(msgid, null, parms);
	}

	/**
	 * The message text is resolved from msgid and parms at construction time, so it does not
	 * change later.
	 */
	public BaseAppException(final String msgid, final Throwable cause, final String... parms) {
		super(MessageUtil.getInstance().getMessage(msgid, parms), cause);
		this.msgid = msgid;
		this.parms = parms;
	}

	/**
	 * 获取异常关联的消息ID
	 *
	 * @return 消息ID
	 */
	public String getMsgid() {
		return msgid;
	}

	/**
	 * 返回异常参数信息
	 *
	 * @return 异常参数信息
	 */
	public String[] getParms() {
		// Returns the same array that was passed in, not a copy.
		return parms;
	}

}

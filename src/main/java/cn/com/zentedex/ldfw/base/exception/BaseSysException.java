/*
 * System error exception whose message MessageUtil resolves from a message id and parameters; the
 * id and parameters stay readable through the getters.
 */
package cn.com.zentedex.ldfw.base.exception;

import cn.com.zentedex.ldfw.base.util.MessageUtil;

/**
 * 系统错误异常 用于抛出系统自身相关联的异常信息.例如数据只是后台操作失败所对应的异常信息
 * <p>
 * 用户可以根据此信息直接提供给用户
 * </p>
 */
public class BaseSysException extends BaseException {
  private static final long serialVersionUID = 5194046443828461481L;
  private String msgid = null;
  private String[] parms = null;

  public BaseSysException() {
    super();
  }

  public BaseSysException(final String msgid, final String... parms) {
    this(msgid, null, parms);
  }

  public BaseSysException(final String msgid, final Throwable cause,
      final String... parms) {
    // The message is resolved before the fields are set; the no-argument and Throwable-only
    // constructors leave msgid and parms null.
    super(MessageUtil.getInstance().getMessage(msgid, parms), cause);
    this.msgid = msgid;
    this.parms = parms;
  }

  public BaseSysException(final Throwable cause) {
    super(cause);
  }

  /**
   * 获取异常关联的消息ID。<br>
   * 
   * @return 异常关联的消息ID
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
    return parms;
  }
}

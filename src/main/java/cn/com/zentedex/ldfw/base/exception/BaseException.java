package cn.com.zentedex.ldfw.base.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * 顶层异常基类。<br>
 * <pre>
 * 定义的异常。能够创建异常，获取异常详细的Message和 异常的StackTrace。
 * 以便于对异常进行记录。
 * </pre>
 */
public class BaseException extends RuntimeException {

  private static final long serialVersionUID = 4203344900773132886L;

  /** 异常内部消息 */
  protected String msg = null;

  /**
   * 创建一个新的{@link BaseException}实例.<br>
   * <p>
   * 不需要设置任何内容 Creates a <code>BaseException</code>
   */
  public BaseException() {

  }

  /**
   * 创建一个新的{@link BaseException}实例.<br>
   * <p>
   * 异常的详细消息可以会被二次包装
   * Creates a <code>BaseException</code> with the given detail message
   * 
   * @param message
   *          - 异常提示内容
   */
  public BaseException(final String message) {
    this(message, null);
  }

  /**
   * 创建一个新的{@link BaseException}实例.<br>
   * <p>
   * 异常的详细消息可以会被二次包装
   * Creates a <code>BaseException</code> with the given cause
   * 
   * @param cause
   *          - 异常内容
   */
  public BaseException(final Throwable cause) {
    // The message becomes the cause's full stack trace text, or "" when cause is null.
    this(getStackTraceStr(cause), cause);
  }

  /**
   * 创建一个新的{@link BaseException}实例.<br>
   * <p>
   * 异常的详细消息可以会被二次包装
   * Creates a <code>BaseException</code> with the given message and cause
   * 
   * @param message
   *          - 异常提示内容
   * @param cause
   *          - 异常内容
   */
  public BaseException(final String message, final Throwable cause) {
    super(message, cause);
    // Kept separately so getInternalMessage returns exactly the text given here.
    msg = message;
  }

  /**
   * 获取提示信息<br>
   * 
   * @return 异常消息
   */
  public String getInternalMessage() {
    return msg;
  }

  /**
   * 将异常栈转化为字符串<br>
   * 
   * @param t
   *          异常内容
   * @return 转化后的异常后的字符串
   */
  public static String getStackTraceStr(final Throwable t) {
    if (t == null) {
      return "";
    }
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintWriter out = null;
    try {
      out = new PrintWriter(buf);
      t.printStackTrace(out);
      // Flush before reading, because PrintWriter may still hold buffered text that has not
      // reached buf.
      out.flush();
    } catch (final Throwable t2) {
      return "";
    } finally {
      if (out != null) {
        out.close();
      }
    }
    // Bytes are decoded with the platform default charset.
    return buf.toString();
  }
}

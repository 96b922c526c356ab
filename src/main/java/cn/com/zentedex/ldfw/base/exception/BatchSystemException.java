/*
 * Unchecked exception that the batch start classes raise on scheduler or interrupt failures;
 * BaseBatch catches it separately.
 */
package cn.com.zentedex.ldfw.base.exception;

/**
 * 批处理系统异常。
 */
public class BatchSystemException extends RuntimeException {

	private static final long serialVersionUID = -3840134788363167235L;

	public BatchSystemException(Throwable e) {
		super(e);
	}

	public BatchSystemException(String msg) {
		super(msg);
	}

	public BatchSystemException(String msg, Throwable e) {
		super(msg, e);
	}
}

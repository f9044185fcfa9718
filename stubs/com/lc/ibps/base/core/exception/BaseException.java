/* Stand-in replacement for the IBPS platform's base exception (com.lc.ibps.base.core.exception.BaseException): runtime exception with a state code, a message and the message arguments. */
package com.lc.ibps.base.core.exception;

/**
 * 
 * <pre> 
 * 描述：基础异常（运行时），带状态码
 * </pre>
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** 未指定状态码时的默认状态码 */
	public static final int DEFAULT_CODE = 500;

	private final int code;
	private final Object[] args;

	public BaseException(String message) {
		this(DEFAULT_CODE, message);
	}

	public BaseException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.code = cause instanceof BaseException ? ((BaseException) cause).getCode() : DEFAULT_CODE;
		this.args = new Object[0];
	}

	public BaseException(int code, String message, Object... args) {
		super(message);
		this.code = code;
		this.args = args == null ? new Object[0] : args;
	}

	public BaseException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.args = new Object[0];
	}

	public int getCode() {
		return code;
	}

	public Object[] getArgs() {
		return args;
	}

}

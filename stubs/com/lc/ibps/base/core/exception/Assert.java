/* Stand-in replacement for the IBPS platform's assertions (com.lc.ibps.base.core.exception.Assert): throws a BaseException when a required value is missing. */
package com.lc.ibps.base.core.exception;

/**
 * 
 * <pre> 
 * 描述：断言工具
 * </pre>
 */
public final class Assert {

	private Assert() {
	}

	public static void notNull(Object object, String message) {
		notNull(object, message, BaseException.DEFAULT_CODE);
	}

	public static void notNull(Object object, String message, int code) {
		if (object == null) {
			throw new BaseException(code, message);
		}
	}

}

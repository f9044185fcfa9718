/* Stand-in replacement for the IBPS platform's exception helper (com.lc.ibps.base.core.util.ExceptionUtil): root-cause message and stack trace text of an exception. */
package com.lc.ibps.base.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * <pre> 
 * 描述：异常工具类
 * </pre>
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * 取异常链最底层原因的消息（为空时取其类名）
	 */
	public static String analysisCause(Throwable e) {
		if (e == null) {
			return "";
		}
		Throwable root = e;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root.getMessage() != null ? root.getMessage() : root.getClass().getName();
	}

	/**
	 * 异常堆栈文本
	 */
	public static String stacktraceToString(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

}

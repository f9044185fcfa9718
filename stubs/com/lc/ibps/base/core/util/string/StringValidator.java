/* Stand-in replacement for the IBPS platform's string checks (com.lc.ibps.base.core.util.string.StringValidator): empty-or-zero test for ids such as a parent id. */
package com.lc.ibps.base.core.util.string;

/**
 * 
 * <pre> 
 * 描述：字符串校验
 * </pre>
 */
public final class StringValidator {

	private StringValidator() {
	}

	/**
	 * 为 null、空白或 "0" 时返回 true
	 */
	public static boolean isZeroEmpty(String str) {
		return StringUtil.isBlank(str) || "0".equals(str.trim());
	}

}

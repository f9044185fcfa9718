/* Stand-in replacement for the IBPS platform's string converter (com.lc.ibps.base.core.util.string.StringConverter): string to number conversion. */
package com.lc.ibps.base.core.util.string;

/**
 * 
 * <pre> 
 * 描述：字符串转换
 * </pre>
 */
public final class StringConverter {

	private StringConverter() {
	}

	/**
	 * 转为整数，空白或非数字时返回 null
	 */
	public static Integer toInteger(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String str = value.toString().trim();
		try {
			return StringUtil.isEmpty(str) ? null : Integer.valueOf(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

}

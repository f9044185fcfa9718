/* Stand-in replacement for the IBPS platform's string helper (com.lc.ibps.base.core.util.string.StringUtil): commons-lang3 StringUtils plus build/trimPrefix/trimSuffix. */
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * <pre> 
 * 描述：字符串工具类（继承 commons-lang3 StringUtils 的判空、拆分、连接等方法）
 * </pre>
 */
public class StringUtil extends StringUtils {

	/**
	 * 依次连接各参数的字符串形式（null 记为 "null"）
	 */
	public static String build(Object... objs) {
		StringBuilder sb = new StringBuilder();
		if (objs != null) {
			for (Object obj : objs) {
				sb.append(obj);
			}
		}
		return sb.toString();
	}

	/**
	 * 去掉开头的前缀（若存在）
	 */
	public static String trimPrefix(String str, String prefix) {
		if (str == null || isEmpty(prefix) || !str.startsWith(prefix)) {
			return str;
		}
		return str.substring(prefix.length());
	}

	/**
	 * 去掉末尾的后缀（若存在）
	 */
	public static String trimSuffix(String str, String suffix) {
		if (str == null || isEmpty(suffix) || !str.endsWith(suffix)) {
			return str;
		}
		return str.substring(0, str.length() - suffix.length());
	}

}

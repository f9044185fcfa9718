/* Stand-in replacement for the IBPS platform's string collection helper (com.lc.ibps.base.core.util.string.StringCollections): joins a string array. */
package com.lc.ibps.base.core.util.string;

/**
 * 
 * <pre> 
 * 描述：字符串集合工具
 * </pre>
 */
public final class StringCollections {

	private StringCollections() {
	}

	/**
	 * 用分隔符连接数组元素
	 */
	public static String toString(String[] arr, String separator) {
		return arr == null ? "" : String.join(separator, arr);
	}

}

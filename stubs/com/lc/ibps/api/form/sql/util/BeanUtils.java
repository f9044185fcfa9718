/* Stand-in replacement for the IBPS platform's form SQL bean helper (com.lc.ibps.api.form.sql.util.BeanUtils): emptiness test for objects, strings, collections, maps and arrays. */
package com.lc.ibps.api.form.sql.util;

/**
 * 
 * <pre> 
 * 描述：表单SQL的 Bean 工具：空值判断（同基础库的 BeanUtils）
 * </pre>
 */
public class BeanUtils {

	public static boolean isEmpty(Object o) {
		return com.lc.ibps.base.core.util.BeanUtils.isEmpty(o);
	}
}

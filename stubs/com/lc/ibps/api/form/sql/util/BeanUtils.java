/* Stand-in replacement for the IBPS platform's form SQL bean helper (com.lc.ibps.api.form.sql.util.BeanUtils): emptiness test for objects, strings, collections, maps and arrays. */
package com.lc.ibps.api.form.sql.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：对象工具类
 * </pre>
 */
public class BeanUtils {

	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).toString().trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}
}

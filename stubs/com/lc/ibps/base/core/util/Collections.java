/* Stand-in replacement for the IBPS platform's collection helper (com.lc.ibps.base.core.util.Collections): copies a list with copies of its elements. */
package com.lc.ibps.base.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：集合工具类
 * </pre>
 */
public final class Collections {

	private Collections() {
	}

	/**
	 * 复制列表，元素用 BeanUtils.copy 复制，修改副本不影响原列表
	 */
	public static <T> List<T> deepCopy(List<T> src) {
		List<T> list = new ArrayList<>();
		if (src != null) {
			for (T item : src) {
				list.add(BeanUtils.copy(item));
			}
		}
		return list;
	}

}

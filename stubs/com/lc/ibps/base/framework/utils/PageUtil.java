/* Stand-in replacement for the IBPS platform's paging helper (com.lc.ibps.base.framework.utils.PageUtil): one page of an in-memory list. */
package com.lc.ibps.base.framework.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：内存分页
 * </pre>
 */
public final class PageUtil {

	private PageUtil() {
	}

	/**
	 * 列表的一页
	 *
	 * @param list 全部数据
	 * @param pageNo 页码，从1开始
	 * @param pageSize 每页条数，&lt;=0 时不分页
	 * @param totalCount 总条数（列表中参与分页的条数）
	 */
	public static <T> List<T> buildList(List<T> list, int pageNo, int pageSize, int totalCount) {
		if (list == null) {
			return new ArrayList<T>();
		}
		int total = Math.min(totalCount, list.size());
		if (pageSize <= 0) {
			return new ArrayList<T>(list.subList(0, total));
		}
		int from = Math.max(0, (pageNo - 1) * pageSize);
		if (from >= total) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(total, from + pageSize)));
	}
}

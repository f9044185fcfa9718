/* Stand-in replacement for the IBPS platform's batching helper (com.lc.ibps.base.framework.utils.PageUtils): splits a list into batches. */
package com.lc.ibps.base.framework.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：列表分批
 * </pre>
 */
public final class PageUtils {

	private PageUtils() {
	}

	/** 按每批 batchCount 条切分（batchCount &lt;= 0 时为一批） */
	public static <T> List<List<T>> getAllPageDatas(int batchCount, List<T> list) {
		List<List<T>> pages = new ArrayList<List<T>>();
		if (list == null || list.isEmpty()) {
			return pages;
		}
		int size = batchCount <= 0 ? list.size() : batchCount;
		for (int from = 0; from < list.size(); from += size) {
			pages.add(new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size))));
		}
		return pages;
	}
}

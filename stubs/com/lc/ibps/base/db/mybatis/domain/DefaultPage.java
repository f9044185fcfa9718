/* Stand-in replacement for the IBPS platform's page model (com.lc.ibps.base.db.mybatis.domain.DefaultPage): a page number and size. */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.page.Page;

/**
 * 
 * <pre> 
 * 描述：默认分页
 * </pre>
 */
public class DefaultPage implements Page {

	private final int pageNo;
	private final int pageSize;

	public DefaultPage(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public String toString() {
		return "page " + pageNo + ", size " + pageSize;
	}
}

/* Stand-in replacement for the IBPS platform's paging API (com.lc.ibps.api.base.page.Page): page number and size of a query. */
package com.lc.ibps.api.base.page;

/**
 * 
 * <pre> 
 * 描述：分页信息（页码从1开始）
 * </pre>
 */
public interface Page {

	/** 页码，从1开始 */
	int getPageNo();

	/** 每页条数 */
	int getPageSize();

}

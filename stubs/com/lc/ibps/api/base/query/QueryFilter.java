/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.QueryFilter): field filters, parameters, sorting and paging of a query. */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：查询过滤器
 * </pre>
 */
public interface QueryFilter {

	/** 添加无值条件（如 NOTNULL、NOTEMPTY） */
	void addFilter(String field, QueryOP op, FieldRelation relation);

	/** 添加字段条件，realValue 为实际查询值 */
	void addFilterWithRealValue(String field, Object value, Object realValue, QueryOP op);

	/** 添加语句参数 */
	void addParamsFilter(String key, Object value);

	/** 添加多个语句参数 */
	void addParamsFilter(Map<String, Object> params);

	/**
	 * 语句参数：参数、字段条件（字段名 -&gt; 实际值）、whereSql、orderBySql
	 */
	Map<String, Object> getParams();

	Page getPage();

	void setPage(Page page);

	/** 只取第一条 */
	void setPageLimitOne();

	FieldLogic getFieldLogic();

	void setFieldLogic(FieldLogic fieldLogic);

	List<FieldSort> getFieldSortList();

	void setFieldSortList(List<FieldSort> fieldSortList);

}

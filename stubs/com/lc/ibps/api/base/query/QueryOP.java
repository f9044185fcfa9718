/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.QueryOP): the operators a field filter can use. */
package com.lc.ibps.api.base.query;

/**
 * 
 * <pre> 
 * 描述：查询操作符
 * </pre>
 */
public enum QueryOP {
	/** 等于 */
	EQUAL,
	/** 不等于 */
	NOT_EQUAL,
	/** 模糊匹配 %值% */
	LIKE,
	/** 在列表中 */
	IN,
	/** 非空（IS NOT NULL），无值 */
	NOTNULL,
	/** 非空串（&lt;&gt; ''），无值 */
	NOTEMPTY;

	/** 该操作符是否需要值 */
	public boolean hasValue() {
		return this != NOTNULL && this != NOTEMPTY;
	}
}

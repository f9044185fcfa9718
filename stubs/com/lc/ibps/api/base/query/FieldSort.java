/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.FieldSort): one ORDER BY column. */
package com.lc.ibps.api.base.query;

/**
 * 
 * <pre> 
 * 描述：排序字段
 * </pre>
 */
public interface FieldSort {

	/** 列名 */
	String getField();

	/** 排序方向 */
	Direction getDirection();

}

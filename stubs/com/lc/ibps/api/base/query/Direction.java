/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.Direction): sort direction. */
package com.lc.ibps.api.base.query;

/**
 * 
 * <pre> 
 * 描述：排序方向
 * </pre>
 */
public enum Direction {
	ASC, DESC;
}

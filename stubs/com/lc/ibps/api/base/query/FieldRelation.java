/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.FieldRelation): how a condition joins the others. */
package com.lc.ibps.api.base.query;

/**
 * 
 * <pre> 
 * 描述：查询条件之间的关系
 * </pre>
 */
public enum FieldRelation {
	AND, OR;
}

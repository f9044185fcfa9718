/*
 * Keeps an ordered list of sort fields for definition queries and adds no members beyond
 * ArrayList.
 */
package com.lc.ibps.bpmn.persistence.query;

import com.lc.ibps.api.base.query.FieldSort;

import java.util.ArrayList;

/**
 * 
 * <pre> 
 * 描述：流程定义查询的排序字段（按加入的先后排序）
 * </pre>
 */
public class BpmDefFieldSorts extends ArrayList<FieldSort> {

	private static final long serialVersionUID = -1290411542730412372L;

}

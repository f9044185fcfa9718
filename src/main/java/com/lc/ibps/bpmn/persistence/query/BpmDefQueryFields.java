/*
 * Builds a list of query conditions, each one a column, a value and a comparison operator held in
 * an immutable QueryField.
 */
package com.lc.ibps.bpmn.persistence.query;

import com.lc.ibps.api.base.query.QueryOP;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * <pre> 
 * 描述：流程定义查询的条件字段（列名、值、比较符），由字段关系（FieldRelation）连接
 * </pre>
 */
public class BpmDefQueryFields extends ArrayList<BpmDefQueryFields.QueryField> {

	private static final long serialVersionUID = 7716023719413062866L;

	/**
	 * 加入条件
	 *
	 * @param field 列名，如 DEF_KEY_
	 * @param value 值
	 * @param op 比较符
	 * @return 本对象
	 */
	public BpmDefQueryFields addField(String field, Object value, QueryOP op) {
		// Returns this list so that calls can be chained; two chained calls leave two conditions,
		// in call order.
		add(new QueryField(field, value, op));
		return this;
	}

	/**
	 * 一个条件字段
	 */
	public static class QueryField implements Serializable {

		private static final long serialVersionUID = 2837446391062548734L;

		/**
		 * The fields are final and set only in the constructor, although the value object itself
		 * may still be mutable.
		 */
		private final String field;
		private final Object value;
		private final QueryOP op;

		public QueryField(String field, Object value, QueryOP op) {
			this.field = field;
			this.value = value;
			this.op = op;
		}

		public String getField() {
			return field;
		}

		public Object getValue() {
			return value;
		}

		public QueryOP getOp() {
			return op;
		}
	}
}

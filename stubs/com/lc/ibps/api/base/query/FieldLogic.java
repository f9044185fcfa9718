/* Stand-in replacement for the IBPS platform's query API (com.lc.ibps.api.base.query.FieldLogic): the field filters of a query and their SQL condition. */
package com.lc.ibps.api.base.query;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * <pre> 
 * 描述：字段过滤条件集合，生成 SQL 条件（值以字面量内联）
 * </pre>
 */
public class FieldLogic {

	private static final Pattern FIELD = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	/** 默认连接关系 */
	private FieldRelation relation = FieldRelation.AND;
	private final List<Condition> conditions = new ArrayList<Condition>();

	public FieldLogic() {
	}

	public FieldLogic(FieldRelation relation) {
		this.relation = relation == null ? FieldRelation.AND : relation;
	}

	public FieldRelation getRelation() {
		return relation;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	/** 添加条件；relation 为空时使用默认关系 */
	public void add(String field, Object value, QueryOP op, FieldRelation relation) {
		conditions.add(new Condition(checkField(field), value, op == null ? QueryOP.EQUAL : op, relation == null ? this.relation : relation));
	}

	/** SQL 条件，无条件时为空串 */
	public String toSql() {
		StringBuilder sql = new StringBuilder();
		for (Condition c : conditions) {
			if (sql.length() > 0) {
				sql.append(' ').append(c.relation.name()).append(' ');
			}
			sql.append(c.toSql());
		}
		return conditions.size() > 1 ? "(" + sql + ")" : sql.toString();
	}

	/** 校验列名，防止注入 */
	public static String checkField(String field) {
		if (field == null || !FIELD.matcher(field).matches()) {
			throw new IllegalArgumentException("Illegal query field: " + field);
		}
		return field;
	}

	/** 值转 SQL 字面量 */
	public static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		String str = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value.toString();
		return "'" + str.replace("'", "''") + "'";
	}

	/**
	 * 
	 * <pre> 
	 * 描述：单个字段条件
	 * </pre>
	 */
	public static class Condition {
		private final String field;
		private final Object value;
		private final QueryOP op;
		private final FieldRelation relation;

		public Condition(String field, Object value, QueryOP op, FieldRelation relation) {
			this.field = field;
			this.value = value;
			this.op = op;
			this.relation = relation;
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

		public FieldRelation getRelation() {
			return relation;
		}

		String toSql() {
			switch (op) {
			case NOTNULL:
				return field + " IS NOT NULL";
			case NOTEMPTY:
				return field + " <> ''";
			case LIKE:
				return field + " LIKE " + literal("%" + (value == null ? "" : value) + "%");
			case IN:
				List<String> items = new ArrayList<String>();
				if (value instanceof Collection) {
					for (Object item : (Collection<?>) value) {
						items.add(literal(item));
					}
				} else if (value != null && value.getClass().isArray()) {
					for (int i = 0; i < Array.getLength(value); i++) {
						items.add(literal(Array.get(value, i)));
					}
				} else if (value != null) {
					items.add(literal(value));
				}
				return items.isEmpty() ? "1 = 0" : field + " IN (" + String.join(", ", items) + ")";
			case NOT_EQUAL:
				return value == null ? field + " IS NOT NULL" : field + " <> " + literal(value);
			default:
				return value == null ? field + " IS NULL" : field + " = " + literal(value);
			}
		}
	}
}

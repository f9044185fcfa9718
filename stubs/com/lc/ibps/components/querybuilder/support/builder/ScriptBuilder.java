/* Stand-in replacement for the IBPS platform's query builder (com.lc.ibps.components.querybuilder.support.builder.ScriptBuilder): turns jQuery QueryBuilder rules JSON into a Groovy boolean expression over the rule fields. */
package com.lc.ibps.components.querybuilder.support.builder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.components.querybuilder.model.result.ScriptQueryResult;

/**
 * 
 * <pre> 
 * 描述：条件规则转 Groovy 脚本
 * 规则：{"condition":"AND|OR","not":false,"rules":[{"field":"f","type":"string","operator":"equal","value":"v"}, 子组...]}
 * </pre>
 */
public class ScriptBuilder {

	/**
	 * @param rulesJson 规则JSON
	 * @param expand 扩展参数（如业务对象编码 bo），字段按规则中的名称引用
	 */
	public ScriptQueryResult build(String rulesJson, Map<String, Object> expand) throws Exception {
		return new ScriptQueryResult(group(JacksonUtil.toMap(rulesJson)));
	}

	@SuppressWarnings("unchecked")
	private String group(Map<String, Object> group) {
		String join = "OR".equalsIgnoreCase((String) group.get("condition")) ? " || " : " && ";
		List<String> parts = new ArrayList<String>();
		for (Map<String, Object> rule : (List<Map<String, Object>>) group.get("rules")) {
			parts.add(rule.containsKey("rules") ? group(rule) : rule(rule));
		}
		String script = "(" + String.join(join, parts) + ")";
		return Boolean.TRUE.equals(group.get("not")) ? "!" + script : script;
	}

	private String rule(Map<String, Object> rule) {
		String f = (String) rule.get("field");
		String type = (String) rule.get("type");
		Object value = rule.get("value");
		String v = literal(value, type);
		String s = "(" + f + " == null ? '' : " + f + ".toString())";
		switch ((String) rule.get("operator")) {
		case "equal": return f + " == " + v;
		case "not_equal": return f + " != " + v;
		case "in": return v + ".contains(" + f + ")";
		case "not_in": return "!" + v + ".contains(" + f + ")";
		case "less": return f + " < " + v;
		case "less_or_equal": return f + " <= " + v;
		case "greater": return f + " > " + v;
		case "greater_or_equal": return f + " >= " + v;
		case "between": return "(" + f + " >= " + v + "[0] && " + f + " <= " + v + "[1])";
		case "not_between": return "!(" + f + " >= " + v + "[0] && " + f + " <= " + v + "[1])";
		case "begins_with": return s + ".startsWith(" + v + ")";
		case "not_begins_with": return "!" + s + ".startsWith(" + v + ")";
		case "contains": return s + ".contains(" + v + ")";
		case "not_contains": return "!" + s + ".contains(" + v + ")";
		case "ends_with": return s + ".endsWith(" + v + ")";
		case "not_ends_with": return "!" + s + ".endsWith(" + v + ")";
		case "is_empty": return s + ".isEmpty()";
		case "is_not_empty": return "!" + s + ".isEmpty()";
		case "is_null": return f + " == null";
		case "is_not_null": return f + " != null";
		default: throw new IllegalArgumentException("Unknown operator: " + rule.get("operator"));
		}
	}

	/** 数值、布尔原样输出，其余为单引号字符串，列表为 Groovy 列表 */
	private String literal(Object value, String type) {
		if (value instanceof Collection) {
			List<String> items = new ArrayList<String>();
			for (Object item : (Collection<?>) value) {
				items.add(literal(item, type));
			}
			return "[" + String.join(", ", items) + "]";
		}
		if (value == null) {
			return "null";
		}
		if ("integer".equals(type) || "double".equals(type) || "number".equals(type) || "boolean".equals(type)) {
			return value.toString();
		}
		return "'" + value.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}

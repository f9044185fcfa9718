/*
 * Runs a node's action settings as SQL against the application's DataSource. The settings are
 * first ordered by sequence number, and one shared context is built from the process variables,
 * the business data, the current user and the node id. Each setting is then turned into
 * parameterised INSERT, UPDATE, COUNT or DELETE statements and run in turn. Table and column names
 * are checked by a pattern before they go into the SQL, and every value is passed as a bind
 * argument.
 */
package com.lc.ibps.bpmn.strategy.action.setting;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 * <pre> 
 * 描述：节点动作设置的执行器：按序号排序后逐条执行。每条设置的 target（JSON）为
 * {mode, target: 表名, targetFields: [字段], filterConditionFields: [字段]}，
 * 字段为 {field: 列名, source: fixed|var|bo|curUser|script, value}；
 * mode 为 insert、update、insertOrUpdate、delete，对目标表执行相应的SQL。
 * 值的来源：fixed 常量；var 流程变量（先取命令的传递变量、变量，再取任务/执行的变量）；
 * bo 业务数据（命令的业务数据JSON，可用 a.b 取下级）；curUser 当前用户；script Groovy脚本（变量同上，另有 bo、curUser、nodeId）。
 * </pre>
 */
public class BpmActionSettingStrategyExecutor {

	private static final Logger LOGGER = LoggerFactory.getLogger(BpmActionSettingStrategyExecutor.class);

	/**
	 * A table or column name must start with a letter or underscore, use only letters, digits and
	 * underscores after that, and may carry one dot-qualified part. For example "sys.t_order"
	 * passes, while "t-order" and "a.b.c" do not.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

	/**
	 * 按序号排序（序号为空的排在最后）。
	 *
	 * @param settings 动作设置
	 */
	public static void sort(List<BpmDefineActionSettingPo> settings) {
		if (BeanUtils.isEmpty(settings)) {
			return;
		}
		// The list is sorted in place. Sequence numbers 2, null, 1 end up as 1, 2, null.
		settings.sort(Comparator.comparing(BpmDefineActionSettingPo::getSn, Comparator.nullsLast(Comparator.naturalOrder())));
	}

	/**
	 * 依次执行动作设置。
	 *
	 * @param cmd 当前命令
	 * @param settings 动作设置
	 * @param nodeDef 节点定义
	 * @param variable 任务或执行（取流程变量）
	 */
	@SuppressWarnings("unchecked")
	public static void execute(ActionCmd cmd, List<BpmDefineActionSettingPo> settings, IBpmNodeDefine nodeDef, BpmVariable variable) {
		if (BeanUtils.isEmpty(settings)) {
			return;
		}
		// The settings are copied before sorting, so the caller's list keeps its order.
		List<BpmDefineActionSettingPo> list = new ArrayList<BpmDefineActionSettingPo>(settings);
		sort(list);
		// The context and the JdbcTemplate are built once and shared by every setting in the loop.
		Map<String, Object> context = buildContext(cmd, nodeDef, variable);
		JdbcTemplate jdbcTemplate = new JdbcTemplate(AppUtil.getBean(DataSource.class));
		for (BpmDefineActionSettingPo setting : list) {
			Map<String, Object> target = JacksonUtil.toMapRecursion(setting.getTarget());
			// A non-blank mode on the setting row wins over the "mode" inside the target JSON.
			String mode = StringUtil.isNotBlank(setting.getMode()) ? setting.getMode() : MapUtil.getString(target, "mode");
			String table = identifier(MapUtil.getString(target, "target"));
			// Both maps keep the order of the fields, so column order and argument order match in
			// the generated SQL.
			Map<String, Object> values = resolve((List<Map<String, Object>>) target.get("targetFields"), context);
			Map<String, Object> filters = resolve((List<Map<String, Object>>) target.get("filterConditionFields"), context);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("action setting {}: {} {} values={} filters={}", setting.getName(), mode, table, values, filters);
			}
			if ("insert".equals(mode)) {
				insert(jdbcTemplate, table, values);
			} else if ("update".equals(mode)) {
				update(jdbcTemplate, table, values, filters);
			} else if ("insertOrUpdate".equals(mode)) {
				// For insertOrUpdate, the filters decide whether a row exists. When they are
				// empty, count returns 0, so the branch inserts.
				if (count(jdbcTemplate, table, filters) > 0) {
					update(jdbcTemplate, table, values, filters);
				} else {
					// The filter columns are merged into the inserted row, and values override a
					// filter with the same column. With filters {id=5} and values {name=x}, the
					// statement inserts id and name with arguments 5 and x.
					Map<String, Object> row = new HashMap<String, Object>(filters);
					row.putAll(values);
					insert(jdbcTemplate, table, row);
				}
			} else if ("delete".equals(mode)) {
				delete(jdbcTemplate, table, filters);
			} else {
				// An unknown or missing mode stops the loop with an exception, after the
				// statements of earlier settings have already been issued.
				throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FIELDS.getCode(), StringUtil.build("不支持的动作方式：", mode));
			}
		}
	}

	/**
	 * Later putAll calls override earlier ones. The order is task or execution variables, then
	 * command variables, then transit variables, and finally the reserved keys bo, curUser and
	 * nodeId.
	 */
	private static Map<String, Object> buildContext(ActionCmd cmd, IBpmNodeDefine nodeDef, BpmVariable variable) {
		Map<String, Object> context = new HashMap<String, Object>();
		if (variable != null && variable.getVariables() != null) {
			context.putAll(variable.getVariables());
		}
		context.putAll(cmd.getVariables());
		context.putAll(cmd.getTransitVars());
		// Business data that is blank or is not a JSON object yields an empty map, so bo paths
		// resolve to null rather than failing.
		Map<String, Object> bo = StringUtil.isNotBlank(cmd.getBusData()) && JacksonUtil.isJsonObject(cmd.getBusData()) ? JacksonUtil.toMapRecursion(cmd.getBusData()) : new HashMap<String, Object>();
		context.put("bo", bo);
		context.put("curUser", cmd.getCurUser());
		context.put("nodeId", nodeDef == null ? null : nodeDef.getNodeId());
		return context;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> resolve(List<Map<String, Object>> fields, Map<String, Object> context) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (BeanUtils.isEmpty(fields)) {
			return result;
		}
		for (Map<String, Object> field : fields) {
			// The column comes from "field", or from "name" when "field" is absent. Either way it
			// is checked by identifier.
			String column = MapUtil.getString(field, "field", MapUtil.getString(field, "name"));
			// A missing source counts as fixed. Fixed, and any source not listed below, keeps the
			// raw value object unchanged.
			String source = MapUtil.getString(field, "source", "fixed");
			Object value = field.get("value");
			String text = value == null ? null : value.toString();
			if ("var".equals(source)) {
				value = context.get(text);
			} else if ("bo".equals(source)) {
				value = path((Map<String, Object>) context.get("bo"), text);
			} else if ("curUser".equals(source)) {
				value = context.get("curUser");
			} else if ("script".equals(source)) {
				// The script runs with the whole context as its variables, and whatever it returns
				// becomes the column value.
				value = AppUtil.getBean(GroovyScriptEngine.class).executeObject(text, context);
			}
			// A repeated column replaces the earlier value but keeps its first position in the
			// map.
			result.put(identifier(column), value);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object path(Map<String, Object> map, String path) {
		Object current = map;
		for (String key : StringUtil.split(path, ".")) {
			if (!(current instanceof Map)) {
				return null;
			}
			current = ((Map<String, Object>) current).get(key);
		}
		return current;
	}

	private static String identifier(String name) {
		if (StringUtil.isBlank(name) || !IDENTIFIER.matcher(name).matches()) {
			throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FIELDS.getCode(), StringUtil.build("表名或字段名不合法：", name));
		}
		return name;
	}

	/**
	 * With no values, no statement is run.
	 */
	private static void insert(JdbcTemplate jdbcTemplate, String table, Map<String, Object> values) {
		if (values.isEmpty()) {
			return;
		}
		String columns = String.join(",", values.keySet());
		String marks = String.join(",", Collections.nCopies(values.size(), "?"));
		// keySet and values come from the same map, so each column lines up with its bind
		// argument.
		jdbcTemplate.update(StringUtil.build("INSERT INTO ", table, " (", columns, ") VALUES (", marks, ")"), values.values().toArray());
	}

	private static void update(JdbcTemplate jdbcTemplate, String table, Map<String, Object> values, Map<String, Object> filters) {
		// An update is skipped when either map is empty, so it never runs without a WHERE clause.
		if (values.isEmpty() || filters.isEmpty()) {
			return;
		}
		List<Object> args = new ArrayList<Object>(values.values());
		args.addAll(filters.values());
		// With values {name, age} and filters {id}, this builds "UPDATE t SET name = ?,age = ?
		// WHERE id = ?" with the arguments in that order.
		jdbcTemplate.update(StringUtil.build("UPDATE ", table, " SET ", join(values, ","), where(filters)), args.toArray());
	}

	private static void delete(JdbcTemplate jdbcTemplate, String table, Map<String, Object> filters) {
		// Without filters nothing is deleted.
		if (filters.isEmpty()) {
			return;
		}
		jdbcTemplate.update(StringUtil.build("DELETE FROM ", table, where(filters)), filters.values().toArray());
	}

	private static int count(JdbcTemplate jdbcTemplate, String table, Map<String, Object> filters) {
		if (filters.isEmpty()) {
			return 0;
		}
		Integer count = jdbcTemplate.queryForObject(StringUtil.build("SELECT COUNT(1) FROM ", table, where(filters)), Integer.class, filters.values().toArray());
		// A null count is treated as 0.
		return count == null ? 0 : count;
	}

	private static String where(Map<String, Object> filters) {
		return StringUtil.build(" WHERE ", join(filters, " AND "));
	}

	/**
	 * Produces "col = ?" for each key, joined by the separator: "," for SET and " AND " for WHERE.
	 */
	private static String join(Map<String, Object> map, String separator) {
		List<String> parts = new ArrayList<String>();
		for (String column : map.keySet()) {
			parts.add(StringUtil.build(column, " = ?"));
		}
		return String.join(separator, parts);
	}
}

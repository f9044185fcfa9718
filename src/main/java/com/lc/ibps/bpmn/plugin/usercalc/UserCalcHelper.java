/*
 * Turns one user-calculation definition into BpmIdentity participants, and turns a condition
 * operand into a list of IDs. calc picks one of three paths from the plugin type and source: run a
 * Groovy script, split a fixed ID list, or derive IDs from a user taken from the process variables
 * or the current login. The private getCalcsPKByExecutor does that derivation and queries the org
 * directory for related party entities when the type is not user. A preview flag read from
 * AbstractUserCalcPlugin skips script execution and variable lookups. When the definition asks for
 * extraction, the non-empty list goes through BpmIdentityExtractService.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.org.api.OrgDirectory;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <pre> 
 * 描述：人员计算：按一项人员计算插件的定义算出参与者（用户、组织、岗位、角色、用户组），
 * 以及人员条件中运算字段的取值（用户或其所属参与者的ID）。组织数据来自组织目录
 * </pre>
 */
public class UserCalcHelper {

	/**
	 * "user" is the plugin type name, and "employee" is the party type put on identities built for
	 * it; partyType maps one to the other.
	 */
	private static final String USER = "user";
	private static final String EMPLOYEE = "employee";

	/**
	 * 按人员计算插件的定义计算参与者
	 *
	 * @param define 计算定义
	 * @param vars 流程变量
	 * @return 参与者
	 */
	public List<BpmIdentity> calc(UserCalcPluginDefine define, Map<String, Object> vars) {
		String pluginType = define.getPluginType();
		String source = define.get("source", "spec");
		// Boolean.TRUE.equals treats a null flag as not previewing.
		boolean preview = Boolean.TRUE.equals(AbstractUserCalcPlugin.isPreViewModel.get());
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		// The script type wins whatever the source is. In preview the script is not run and this
		// branch adds nothing.
		if ("script".equals(pluginType)) {
			if (!preview) {
				// The script receives a copy of vars, so changes it makes to that map do not reach
				// the caller's map.
				Object result = AppUtil.getBean(GroovyScriptEngine.class).executeObject(define.get("script", ""), new HashMap<String, Object>(vars));
				list.addAll(toIdentities(result));
			}
		} else if ("spec".equals(source)) {
			for (String id : split(define.get("ids"))) {
				list.add(new DefaultBpmIdentity(id, null, partyType(pluginType)));
			}
		} else if (!(preview && "var".equals(source))) {
			List<String> ids = getCalcsPKByExecutor(define.get("var"), source, pluginType, vars);
			for (String id : ids) {
				list.add(new DefaultBpmIdentity(id, null, partyType(pluginType)));
			}
		}
		// Extraction runs only when the define asks for it and something was found; an empty list
		// is returned as is.
		if (define.isExtract() && !list.isEmpty()) {
			return AppUtil.getBean(BpmIdentityExtractService.class).extractBpmIdentity(list);
		}
		return list;
	}

	/**
	 * 运算字段的取值：来源的用户ID；参与者类型不是用户时为这些用户所属的该类参与者的ID（变量来源时直接为变量值）
	 *
	 * @param executorVar 运算字段
	 * @param vars 流程变量
	 * @return ID
	 */
	public List<String> getCalcsPKByExecutor(ExecutorVar executorVar, Map<String, Object> vars) {
		// A null operand gives an empty, mutable list.
		if (executorVar == null) {
			return new ArrayList<String>();
		}
		// An empty executor type defaults to user, so the result is the source user's own ID.
		String type = StringUtil.isEmpty(executorVar.getExecutorType()) ? USER : executorVar.getExecutorType();
		return getCalcsPKByExecutor(executorVar.getName(), executorVar.getSource(), type, vars);
	}

	private List<String> getCalcsPKByExecutor(String varName, String source, String pluginType, Map<String, Object> vars) {
		List<String> ids = new ArrayList<String>();
		// The var source ignores the executor type and splits the variable's toString on commas.
		// For example, vars {deptIds: "d1,d2"} with name deptIds gives [d1, d2]. A missing
		// variable gives an empty list.
		if ("var".equals(source)) {
			Object value = vars.get(varName);
			ids.addAll(split(value == null ? null : value.toString()));
			return ids;
		}
		String userId = null;
		// start and cur fall back to the logged-in user when their variable is absent. prev has no
		// fallback.
		if ("start".equals(source)) {
			userId = vars.get("startUser") == null ? ContextUtil.getCurrentUserId() : vars.get("startUser").toString();
		} else if ("prev".equals(source)) {
			userId = vars.get("prevUser") == null ? null : vars.get("prevUser").toString();
		} else if ("cur".equals(source)) {
			userId = vars.get("curUser") == null ? ContextUtil.getCurrentUserId() : vars.get("curUser").toString();
		}
		// A missing prevUser or an unknown source leaves userId null, and the result is empty.
		if (StringUtil.isEmpty(userId)) {
			return ids;
		}
		// The user and employee types need no lookup; the result is the single user ID.
		if (USER.equals(pluginType) || EMPLOYEE.equals(pluginType)) {
			ids.add(userId);
			return ids;
		}
		// Any other type is treated as a party type. Named parameters bind type and userId for the
		// directory query.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", pluginType);
		params.put("userId", userId);
		// Selects party entities of the requested type that the relation table links to the user.
		// For example, with type "org" and user u1 related to org o1 and role r1, the result is
		// [o1].
		List<PartyEntityPo> parties = AppUtil.getBean(OrgDirectory.class).entities(
				"E.PARTY_TYPE_ = :type AND E.ID_ IN (SELECT R.PARTY_ID_ FROM IBPS_PARTY_REL R WHERE R.USER_ID_ = :userId)", params, PartyEntityPo.class);
		for (PartyEntityPo party : parties) {
			ids.add(party.getId());
		}
		return ids;
	}

	/** 脚本结果转为参与者：参与者对象原样，其余按用户ID（字符串可逗号分隔） */
	private List<BpmIdentity> toIdentities(Object result) {
		// Recursive: nested collections are flattened, BpmIdentity objects are kept as they are,
		// and any other non-null value is split on commas into employee identities. Null items add
		// nothing.
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		if (result instanceof Collection) {
			for (Object item : (Collection<?>) result) {
				list.addAll(toIdentities(item));
			}
		} else if (result instanceof BpmIdentity) {
			list.add((BpmIdentity) result);
		} else if (result != null) {
			for (String id : split(result.toString())) {
				list.add(new DefaultBpmIdentity(id, null, EMPLOYEE));
			}
		}
		return list;
	}

	/**
	 * Only "user" is renamed, to "employee"; org, position, role and group pass through unchanged.
	 */
	private static String partyType(String pluginType) {
		return USER.equals(pluginType) ? EMPLOYEE : pluginType;
	}

	/**
	 * The LinkedHashSet keeps first-seen order while dropping duplicates and blank entries. Null
	 * input gives an empty set.
	 */
	private static Set<String> split(String ids) {
		Set<String> set = new LinkedHashSet<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					set.add(id.trim());
				}
			}
		}
		return set;
	}
}

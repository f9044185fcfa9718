/*
 * Computes process participants from user assignment rules. query groups the rules by groupNo in
 * ascending order and returns the first group whose rules, with true conditions, yield anyone.
 * Within a rule, calcRule folds the calcs in order, and extract expands identities into users
 * through BpmIdentityExtractService. Results are de-duplicated by type and id.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.identity.IConditionCheck;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcPluginDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 
 * <pre> 
 * 描述：按人员规则计算参与者。规则按分组号从小到大分组，取第一个算出参与者的组；组内条件成立的规则结果合并。
 * 规则内各项计算按 logicCal 组合：or 合并、and 取交集、exclude 排除（交集、排除按用户计算）。
 * 规则条件：JSON（人员条件，userConditionCheck 计算）或 Groovy 布尔脚本，为空时成立
 * </pre>
 */
public class UserAssignRuleQueryHelper {

	private UserAssignRuleQueryHelper() {
	}

	/**
	 * 计算参与者
	 *
	 * @param rules 人员规则
	 * @param session 计算会话（变量）
	 * @return 参与者，没有时为空表
	 */
	public static List<BpmIdentity> query(List<UserAssignRule> rules, BpmUserCalcPluginSession session) {
		if (rules == null || rules.isEmpty()) {
			return new ArrayList<BpmIdentity>();
		}
		// TreeMap sorts by group number, so rules in groups 2, 1, 1 evaluate group 1 first and
		// group 2 only if group 1 yields nobody.
		Map<Integer, List<UserAssignRule>> groups = new TreeMap<Integer, List<UserAssignRule>>();
		for (UserAssignRule rule : rules) {
			groups.computeIfAbsent(rule.getGroupNo(), k -> new ArrayList<UserAssignRule>()).add(rule);
		}
		Map<String, Object> vars = session.getVariables();
		for (List<UserAssignRule> group : groups.values()) {
			// Keyed by type and id, so an identity found by several rules appears once, at its
			// first position.
			Map<String, BpmIdentity> result = new LinkedHashMap<String, BpmIdentity>();
			for (UserAssignRule rule : group) {
				if (isConditionTrue(rule.getCondition(), vars)) {
					for (BpmIdentity identity : calcRule(rule, vars)) {
						result.put(key(identity), identity);
					}
				}
			}
			// An empty group, whether from false conditions or empty calcs, falls through to the
			// next group.
			if (!result.isEmpty()) {
				return new ArrayList<BpmIdentity>(result.values());
			}
		}
		return new ArrayList<BpmIdentity>();
	}

	/**
	 * 计算参与者并展开为用户
	 */
	public static List<BpmIdentity> queryExtract(List<UserAssignRule> rules, BpmUserCalcPluginSession session) {
		return extract(query(rules, session));
	}

	private static List<BpmIdentity> calcRule(UserAssignRule rule, Map<String, Object> vars) {
		UserCalcHelper helper = new UserCalcHelper();
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		for (IBpmPluginContext context : rule.getCalcPluginContextList()) {
			UserCalcPluginDefine define = (UserCalcPluginDefine) context.getBpmPluginDefine();
			List<BpmIdentity> identities = helper.calc(define, vars);
			String logic = define.getLogicCal();
			// and and exclude work on users: the result so far and this calc's identities are both
			// expanded. With result u1,u2 and calc u2,u3, and keeps u2 while exclude keeps u1. Any
			// other logic value appends, leaving duplicates for query to merge.
			if ("and".equals(logic) || "exclude".equals(logic)) {
				result = extract(result);
				Set<String> keys = new HashSet<String>();
				for (BpmIdentity identity : extract(identities)) {
					keys.add(key(identity));
				}
				boolean keep = "and".equals(logic);
				result.removeIf(identity -> keys.contains(key(identity)) != keep);
			} else {
				result.addAll(identities);
			}
		}
		return result;
	}

	private static boolean isConditionTrue(String condition, Map<String, Object> vars) {
		if (condition == null || condition.trim().isEmpty()) {
			return true;
		}
		// A condition starting with "[" is treated as a JSON user condition; anything else is a
		// Groovy script whose null or non-true result counts as false.
		if (condition.trim().startsWith("[")) {
			return AppUtil.<IConditionCheck>getBean("userConditionCheck").check(condition, null, vars);
		}
		return Boolean.TRUE.equals(AppUtil.getBean(GroovyScriptEngine.class).executeBoolean(condition, new HashMap<String, Object>(vars)));
	}

	private static List<BpmIdentity> extract(List<BpmIdentity> identities) {
		// An empty list skips the service call; otherwise the copy gives calcRule a mutable list
		// for removeIf.
		if (identities.isEmpty()) {
			return identities;
		}
		return new ArrayList<BpmIdentity>(AppUtil.getBean(BpmIdentityExtractService.class).extractBpmIdentity(identities));
	}

	private static String key(BpmIdentity identity) {
		return identity.getType() + ":" + identity.getId();
	}
}

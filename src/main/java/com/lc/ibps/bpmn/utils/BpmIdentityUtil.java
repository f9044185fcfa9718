/*
 * Resolves delegates for task users and writes identities as the qualified-executor JSON used by
 * approval records. For each distinct user identity, buildAgentIdentityMap calls findAgenterIds,
 * which loads the user's delegation records and keeps those isEffective accepts for the current
 * time. It then takes the delegate according to the record's type: isPartOf checks the process key
 * against the record's listed definitions, and matchCondition runs the record's Groovy conditions
 * against the process variables. buildAgentIdentityList flattens the resulting map into one list.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：任务人员的工具：按流程代理设置找出人员的代理人，把人员写成审批记录的资格人JSON。
 * 代理设置生效的条件：已启用、在生效时间与失效时间之间；全部流程（all）代理所有流程，
 * 部分流程（part）只代理所列流程，条件代理（condition）按条件脚本（Groovy，变量为流程变量）选出代理人。
 * </pre>
 */
public class BpmIdentityUtil {

	/**
	 * Enabled-flag values that turn a record off, compared in lower case. Any other value, or
	 * null, counts as enabled.
	 */
	private static final List<String> DISABLED = Arrays.asList("disabled", "n", "false", "0");

	/**
	 * 人员的代理人。
	 *
	 * @param identityList 人员
	 * @param procDefKey 流程定义key
	 * @param vars 流程变量（条件代理的脚本变量）
	 * @return 被代理人ID -> 代理人，没有代理人的人员不在其中
	 */
	public static Map<String, List<BpmIdentity>> buildAgentIdentityMap(List<BpmIdentity> identityList, String procDefKey, Map<String, Object> vars) {
		Map<String, List<BpmIdentity>> agentMap = new LinkedHashMap<String, List<BpmIdentity>>();
		if (BeanUtils.isEmpty(identityList)) {
			return agentMap;
		}
		for (BpmIdentity identity : identityList) {
			// Non-user identities never get delegates, and a user listed twice is resolved only
			// once.
			if (identity == null || !PartyUtil.PARTY_USER.equals(identity.getType()) || agentMap.containsKey(identity.getId())) {
				continue;
			}
			List<String> agenterIds = findAgenterIds(identity.getId(), procDefKey, vars);
			if (agenterIds.isEmpty()) {
				continue;
			}
			// Names are fetched in one batch per delegator. A null name map leaves the delegate
			// names null.
			Map<String, String> names = PartyUtil.findNamesByIds(agenterIds);
			List<BpmIdentity> agents = new ArrayList<BpmIdentity>();
			for (String agenterId : agenterIds) {
				// Delegates are created as user identities in the order findAgenterIds returned
				// them.
				agents.add(new DefaultBpmIdentity(agenterId, names == null ? null : names.get(agenterId), PartyUtil.PARTY_USER));
			}
			agentMap.put(identity.getId(), agents);
		}
		return agentMap;
	}

	/**
	 * 人员的代理人（去重后的列表）。
	 *
	 * @param identityList 人员
	 * @param procDefKey 流程定义key
	 * @param vars 流程变量
	 * @return 代理人
	 */
	public static List<BpmIdentity> buildAgentIdentityList(List<BpmIdentity> identityList, String procDefKey, Map<String, Object> vars) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		for (List<BpmIdentity> agents : buildAgentIdentityMap(identityList, procDefKey, vars).values()) {
			for (BpmIdentity agent : agents) {
				// Duplicates are found with BpmIdentity equals, and the first occurrence keeps its
				// place.
				if (!list.contains(agent)) {
					list.add(agent);
				}
			}
		}
		return list;
	}

	/**
	 * 人员写成资格人JSON：[{id, name, type}]，组织实体的 type 为其类型（org、position、role、group）。
	 *
	 * @param identityList 人员
	 * @return JSON数组
	 */
	public static String buildQualfiedExecutorsJsonArrStr(List<BpmIdentity> identityList) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (BeanUtils.isNotEmpty(identityList)) {
			for (BpmIdentity identity : identityList) {
				if (identity == null) {
					continue;
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", identity.getId());
				item.put("name", identity.getName());
				// An org-type identity with a group type is written with that group type; every
				// other identity keeps its own type.
				item.put("type", PartyUtil.PARTY_ORG.equals(identity.getType()) && StringUtil.isNotBlank(identity.getGroupType()) ? identity.getGroupType() : identity.getType());
				list.add(item);
			}
		}
		return JacksonUtil.toJsonString(list);
	}

	private static List<String> findAgenterIds(String delegatorId, String procDefKey, Map<String, Object> vars) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		// Clearing the page asks for all matching records rather than one page.
		filter.setPage(null);
		filter.addFilterWithRealValue("DELEGATOR_ID_", delegatorId, delegatorId, QueryOP.EQUAL);
		List<BpmAgentPo> agents = AppUtil.getBean(BpmAgentRepository.class).query(filter);
		List<String> agenterIds = new ArrayList<String>();
		if (BeanUtils.isEmpty(agents)) {
			return agenterIds;
		}
		Date now = new Date();
		for (BpmAgentPo agent : agents) {
			if (!isEffective(agent, now)) {
				continue;
			}
			String agenterId = null;
			if (BpmAgentPo.AGENT_TYPE_ALL.equals(agent.getAgentType())) {
				agenterId = agent.getAgenterId();
			} else if (BpmAgentPo.AGENT_TYPE_PART.equals(agent.getAgentType())) {
				if (isPartOf(agent, procDefKey)) {
					agenterId = agent.getAgenterId();
				}
			} else if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(agent.getAgentType())) {
				agenterId = matchCondition(agent, procDefKey, vars);
			}
			// A blank delegate, one already listed, or the delegator themselves is skipped, so the
			// order follows the stored records.
			if (StringUtil.isNotBlank(agenterId) && !agenterIds.contains(agenterId) && !agenterId.equals(delegatorId)) {
				agenterIds.add(agenterId);
			}
		}
		return agenterIds;
	}

	private static boolean isEffective(BpmAgentPo agent, Date now) {
		// Example: an isEnabled value of "N" lowercases to "n" and disables the record.
		if (agent.getIsEnabled() != null && DISABLED.contains(agent.getIsEnabled().toLowerCase())) {
			return false;
		}
		// Both bounds are inclusive: a record applies when effectiveTime <= now <= expiryTime, and
		// a null bound is open.
		if (agent.getEffectiveTime() != null && now.before(agent.getEffectiveTime())) {
			return false;
		}
		return agent.getExpiryTime() == null || !now.after(agent.getExpiryTime());
	}

	private static boolean isPartOf(BpmAgentPo agent, String procDefKey) {
		List<BpmAgentDefPo> defs = AppUtil.getBean(BpmAgentDefRepository.class).findByMainId(agent.getId());
		// With no listed definitions, only the record's own process key is matched. A null
		// procDefKey never matches.
		if (BeanUtils.isEmpty(defs)) {
			return procDefKey != null && procDefKey.equals(agent.getProcDefKey());
		}
		for (BpmAgentDefPo def : defs) {
			if (procDefKey != null && procDefKey.equals(def.getProcDefKey())) {
				return true;
			}
		}
		return false;
	}

	private static String matchCondition(BpmAgentPo agent, String procDefKey, Map<String, Object> vars) {
		// A record bound to a process key applies only to that process; a blank key applies to
		// every process.
		if (StringUtil.isNotBlank(agent.getProcDefKey()) && !agent.getProcDefKey().equals(procDefKey)) {
			return null;
		}
		List<BpmAgentConditionPo> conditions = AppUtil.getBean(BpmAgentConditionRepository.class).findByMainId(agent.getId());
		if (BeanUtils.isEmpty(conditions)) {
			return null;
		}
		GroovyScriptEngine engine = AppUtil.getBean(GroovyScriptEngine.class);
		// Conditions are tried in stored order. The first that is blank or whose script returns
		// exactly true supplies the delegate, and a null script result counts as false.
		Map<String, Object> scriptVars = vars == null ? new HashMap<String, Object>() : vars;
		for (BpmAgentConditionPo condition : conditions) {
			if (StringUtil.isBlank(condition.getCondition()) || Boolean.TRUE.equals(engine.executeBoolean(condition.getCondition(), scriptVars))) {
				return condition.getAgenterId();
			}
		}
		return null;
	}
}

/*
 * Converts the raw settings map of one process node, as parsed from JSON, into typed model
 * objects: buttons, scripts, user settings, jump rules, reminders, triggered flows, action
 * settings, the countersign rule, privileges and branch conditions. Each public static method
 * reads one key of the same node map. It returns null when that key is empty, except for buttons,
 * which throw. Otherwise it maps each entry to a model object, often by serialising it back to
 * JSON and reading it as a DTO with JacksonUtil. The methods share no state, so callers may use
 * them in any order; branch conditions of RULE type are also compiled into a script string by the
 * query-builder component.
 */
package com.lc.ibps.bpmn.helper.setting;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.bpmn.api.constant.ConditionBranchType;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.define.UserActionSetting;
import com.lc.ibps.bpmn.api.model.define.UserActionSettingItem;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.components.querybuilder.ScriptBuilderFactory;
import com.lc.ibps.components.querybuilder.model.result.ScriptQueryResult;
import com.lc.ibps.components.querybuilder.support.builder.ScriptBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The casts from the node map's Object values to List or Map types are unchecked, so a value of
 * the wrong shape fails with ClassCastException at the cast or later while iterating.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JacksonBpmDefineNodeDetailSettinglBuilder {

	/**
	 * 按钮设置校验
	 * @param nodeMap
	 * @return
	 */
	public static List<Button> getButtons(Map<String, Object> nodeMap){
		// Buttons are mandatory: a missing or empty list throws BaseException whose message is
		// formatted with the node's node_name.
		List<Map<String, Object>> buttonsMaps = (List<Map<String, Object>>) nodeMap.get("buttons");
		if(BeanUtils.isEmpty(buttonsMaps)){
			throw new BaseException(StateEnum.ERROR_BPMN_NODE_BUTTON_ERROR.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_BUTTON_ERROR.getText(), nodeMap.get("node_name")) , nodeMap.get("node_name"));
		}
		List<Button> list = new ArrayList<Button>();
		for (Map<String, Object> o : buttonsMaps) {
			// The last argument of each MapUtil.get call is the fallback for a missing key: null
			// for the text fields, false for supportScript and 0 for operationTimes.
			Button button = new Button(
				(String) MapUtil.get(o, "name", String.class, null),
				(String) MapUtil.get(o, "alias", String.class, null),
				(String) MapUtil.get(o, "code", String.class, null),
				(String) MapUtil.get(o, "beforeScript", String.class, null),
				(String) MapUtil.get(o, "afterScript", String.class, null),
				(Boolean) MapUtil.get(o, "supportScript", Boolean.class, false),
				(String) MapUtil.get(o, "customPrompt", String.class, null),
				(String) MapUtil.get(o, "promptMessage", String.class, null),
				(String) MapUtil.get(o, "approveMode", String.class, null),
				(String) MapUtil.get(o, "enableOperationTimes", String.class, null),
				(Integer) MapUtil.get(o, "operationTimes", Integer.class, 0),
				(String) MapUtil.get(o, "backHandMode", String.class, null),
				(String) MapUtil.get(o, "opinionRequired", String.class, null),
				(String) MapUtil.get(o, "attrs", String.class, null)
			);
			list.add(button);
		}
		return list;
	}

	/**
	 * 脚本校验
	 * @param nodeMap
	 * @return
	 */
	public static List<UserScript> getScripts(Map<String, Object> nodeMap){
		// Scripts arrive as an object whose keys are script type keys and whose values are cast to
		// String, giving one UserScript per entry.
		Map<String, Object> scriptsMap = (Map<String, Object>) nodeMap.get("scripts");
		if(BeanUtils.isEmpty(scriptsMap)){
			return null;
		}
		List<UserScript> scripts = new ArrayList<UserScript>();
		Set<Map.Entry<String, Object>> entries = scriptsMap.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			String key = entry.getKey();
			String value = (String) entry.getValue();
			scripts.add(new UserScript(ScriptType.fromKey(key), value));
		}
		return scripts;
	}

	/**
	 * 用户设置校验
	 * @param nodeMap
	 * @return
	 */
	public static String getUsers(Map<String, Object> nodeMap){
		// The users list is not turned into objects; it is serialised back to a JSON string and
		// returned as is.
		List<Map<String, Object>> buttonsMaps = (List<Map<String, Object>>) nodeMap.get("users");
		if(BeanUtils.isEmpty(buttonsMaps)){
			return null;
		}
		return JacksonUtil.toJsonString(buttonsMaps);
	}

	/**
	 * 用户类型设置校验
	 * @param nodeMap
	 * @return
	 */
	public static String getUserTypes(Map<String, Object> nodeMap){
		// typeUsers is a map rather than a list, and is likewise returned as its JSON text.
		Map<String, Object> buttonsMaps = (Map<String, Object>) nodeMap.get("typeUsers");
		if(BeanUtils.isEmpty(buttonsMaps)){
			return null;
		}
		return JacksonUtil.toJsonString(buttonsMaps);
	}

	/**
	 * 跳转规则
	 * @param nodeMap
	 * @return
	 */
	public static List<IJumpRule> getJumpRules(Map<String, Object> nodeMap){
		List<Map<String, Object>> jumpRulesMaps = (List<Map<String, Object>>) nodeMap.get("jumpRules");
		if(BeanUtils.isEmpty(jumpRulesMaps)){
			return null;
		}
		List<IJumpRule> list = new ArrayList<IJumpRule>();
		for (Map<String, Object> o : jumpRulesMaps) {
			// Each rule keeps only ruleName, targetNode and condition; other keys in the map are
			// ignored.
			list.add(new DefaultJumpRule(
				(String) MapUtil.get(o, "ruleName", String.class, null),
				(String) MapUtil.get(o, "targetNode", String.class, null),
				(String) MapUtil.get(o, "condition", String.class, null)
			));
		}
		return list;
	}

	/**
	 * 催办设置
	 * @param nodeMap
	 * @return
	 */
	public static List<IReminderDef> getReminders(Map<String, Object> nodeMap){
		List<Map<String, Object>> remindersMaps = (List<Map<String, Object>>) nodeMap.get("reminders");
		if(BeanUtils.isEmpty(remindersMaps)){
			return null;
		}
		List<IReminderDef> list = new ArrayList<IReminderDef>();
		for (Map<String, Object> o : remindersMaps) {
			// Each reminder map is written back to JSON and read as BpmTaskReminderPo; the nested
			// supervise map is converted the same way and set on the reminder afterwards.
			BpmTaskReminderPo rpo = JacksonUtil.getDTO(JacksonUtil.toJsonString(o), BpmTaskReminderPo.class);
			if(o.containsKey("supervise")) {
				Map<String, Object> soMap = (Map<String, Object>) o.get("supervise");
				BpmTaskSupervisePo spo = JacksonUtil.getDTO(JacksonUtil.toJsonString(soMap), BpmTaskSupervisePo.class);
				rpo.setSupervise(spo);
			}
			((List) list).add(rpo);
		}
		return list;
	}

	/**
	 * 触发流程
	 * @param nodeMap
	 * @return
	 */
	public static List<ITrigerFlow> getTrigerFlows(Map<String, Object> nodeMap){
		List<Map<String, Object>> trigerFlowsMaps = (List<Map<String, Object>>) nodeMap.get("trigerFlows");
		if(BeanUtils.isEmpty(trigerFlowsMaps)){
			return null;
		}
		List<ITrigerFlow> list = new ArrayList<ITrigerFlow>();
		for (Map<String, Object> o : trigerFlowsMaps) {
			// Parameters are read from the raw map before the flow is converted, then set on the
			// flow, replacing whatever the DTO conversion produced for them.
			List<Map<String, Object>> bpmTrigerParamPoList = (List<Map<String, Object>>) MapUtil.get(o, "bpmTrigerParamPoList", null, null);
			List<ITrigerParam> trigerParamList = initParams(bpmTrigerParamPoList);
			ITrigerFlow trigerFlow = (ITrigerFlow) JacksonUtil.getDTO(JacksonUtil.toJsonString(o), BpmTrigerFlowPo.class);
			trigerFlow.setParams(trigerParamList);
			list.add(trigerFlow);
		}
		return list;
	}

	/**
	 * 按钮脚本
	 * @param nodeMap
	 * @return
	 */
	public static List<UserActionSetting> getUserActionSetting(Map<String, Object> nodeMap){
		Map<String, Object> actionSettings = (Map<String, Object>) nodeMap.get("actionSettings");
		if(BeanUtils.isEmpty(actionSettings)){
			return null;
		}

		List<UserActionSetting> list = new ArrayList<UserActionSetting>();
		Set<Map.Entry<String, Object>> entries = actionSettings.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			UserActionSetting userActionSetting = new UserActionSetting();
			String key = entry.getKey();
			ScriptType scriptType = ScriptType.fromKey(key);
			userActionSetting.setScriptType(scriptType);
			String scriptSetting = (String) entry.getValue();
			// Each value is a JSON array string of items. The items are numbered from 1 in array
			// order, so three items get sn 1, 2 and 3.
			List<UserActionSettingItem> list0 = JacksonUtil.getDTOList(scriptSetting, UserActionSettingItem.class);
			if(BeanUtils.isNotEmpty(list0)){
				int sn = 1;
				for(UserActionSettingItem item:list0){
					item.setSn(sn++);
				}
			}
			userActionSetting.setActionSettingItems(list0);
			list.add(userActionSetting);

		}
		return list;
	}

	// Returns an empty list rather than null when there are no parameters, so setParams in
	// getTrigerFlows always receives a list.
	private static List<ITrigerParam> initParams(List<Map<String, Object>> bpmTrigerParamPoList) {
		List<ITrigerParam> trigerParamList = new ArrayList<ITrigerParam>();
		if(BeanUtils.isEmpty(bpmTrigerParamPoList)) {
			return trigerParamList;
		}
		for (Map<String, Object> poMap : bpmTrigerParamPoList) {
			// Unlike the other conversions, this passes the map straight to JacksonUtil.getDTO
			// without going through a JSON string first.
			BpmTrigerParamPo po = JacksonUtil.getDTO(poMap, BpmTrigerParamPo.class);
			((List) trigerParamList).add(po);

		}
		return trigerParamList;
	}

	/**
	 * 节点的会签规则
	 * @param nodeMap
	 * @return
	 */
	public static SignRule getSignRule(Map<String, Object> nodeMap){
		Map<String, Object> signRuleMap = (Map<String, Object>) nodeMap.get("signRule");
		if(BeanUtils.isEmpty(signRuleMap)){
			return null;
		}

		SignRule signRule = new SignRule();
		// The three enum fields come from their string keys through fromKey; voteAmount falls back
		// to 1 when the key is absent.
		signRule.setDecideType(DecideType.fromKey((String) MapUtil.get(signRuleMap, "decideType", String.class, null)));
		signRule.setVoteType(VoteType.fromKey((String) MapUtil.get(signRuleMap, "voteType", String.class, null)));
		signRule.setFollowMode(FollowMode.fromKey((String) MapUtil.get(signRuleMap, "followMode", String.class, null)));
		signRule.setVoteAmount((Integer) MapUtil.get(signRuleMap, "voteAmount", Integer.class, 1));
		return signRule;
	}

	/**
	 * 权限点
	 * @param nodeMap
	 * @return
	 */
	public static List<PrivilegeItem> getPrivileges(Map<String, Object> nodeMap){
		Map<String, Object> privilegesMap = (Map<String, Object>) nodeMap.get("privileges");
		if(BeanUtils.isEmpty(privilegesMap)){
			return null;
		}
		List<PrivilegeItem> privileges = new ArrayList<PrivilegeItem>();

		// Exactly four modes are read in a fixed order: ALL, DIRECT, ONETICKET and ALLOW_ADD_SIGN.
		// Because addPrivilege adds an item even for an absent mode, a non-empty privileges map
		// always yields four items.
		Object all =  privilegesMap.get(PrivilegeMode.ALL.getKey());
		addPrivilege(privileges,PrivilegeMode.ALL,all);
		Object direct =  privilegesMap.get(PrivilegeMode.DIRECT.getKey());
		addPrivilege(privileges,PrivilegeMode.DIRECT,direct);
		Object oneticket =  privilegesMap.get(PrivilegeMode.ONETICKET.getKey());
		addPrivilege(privileges,PrivilegeMode.ONETICKET,oneticket);
		Object allow_add_sign =  privilegesMap.get(PrivilegeMode.ALLOW_ADD_SIGN.getKey());
		addPrivilege(privileges,PrivilegeMode.ALLOW_ADD_SIGN,allow_add_sign);
		return privileges;
	}

	/**
	 * 添加权限值
	 * @param privileges
	 * @param mode
	 * @param privilege
	 */
	private static void addPrivilege(List<PrivilegeItem> privileges,PrivilegeMode mode,Object privilege){

		List<Map<String, Object>> privileges0 =  (List<Map<String, Object>>) privilege;
		PrivilegeItem allitem = new PrivilegeItem();
		allitem.setPrivilegeMode(mode);
		// An absent or empty mode still gets an item with an empty rule list, so later code can
		// rely on every mode being present.
		if(BeanUtils.isEmpty(privileges0)){
			allitem.setUserRuleList(new ArrayList<UserAssignRule>());
			privileges.add(allitem);
			return;
		}
		List<UserAssignRule> assignRules = new ArrayList<UserAssignRule>();

		for(Map<String, Object> privilege0:privileges0){
			// Each entry is a user assignment rule in map form, parsed by UserAssignRuleParser.
			UserAssignRule userRule = UserAssignRuleParser.getUserAssignRuleForMap(privilege0);
			assignRules.add(userRule);
		}

		allitem.setUserRuleList(assignRules);
		privileges.add(allitem);
	}

	/**
	 * 分支条件，按条件id组装
	 * @param nodeMap
	 * @param expand
	 * @return
	 */
    public static Map<String, Object> getConditions(Map<String, Object> nodeMap, Map<String, Object> expand) {
		// The result maps each condition id to a small map holding type, value and, for RULE
		// conditions, the rules JSON.
		List<Map<String, Object>> conditionsMaps = (List<Map<String, Object>>) nodeMap.get("conditions");
		if(BeanUtils.isEmpty(conditionsMaps)){
			return null;
		}
        /**
         * value: "1", 或者 value: "(dataMap.value == 1 and (dataMap.timestamp + 10) > 1234252434 or dataMap.value == 2)",
         * 编辑后，给出JSON数据供前端展示
         * {"id":"","type":"RULE","rules":[
         *          {"id":"DEMO_FILED","field":"DEMO_FILED","type":"string",
         *          "input":"text","operator":"equal","value":"(dataMap.applyDate == new Date())"}
         *     ],"valid":true }
         */
        Map<String, Object> conditionMap = new HashMap<String, Object>();
		for (Map<String, Object> o : conditionsMaps) {
            Map<String, String> condition = new HashMap<String, String>();
			// A RULE condition stores a query-builder tree under rules, and its script is
			// generated from that tree. Any other condition takes its value text as given,
			// defaulting to "".
			if(o.containsKey("type") && ConditionBranchType.RULE.getKey().equals(MapUtil.getString(o, "type"))){
                condition.put("type", ConditionBranchType.RULE.getKey());
                Map<String, Object> rulesMap = (Map<String, Object>) MapUtil.get(o, "rules");
                Object rulesObject = MapUtil.get(rulesMap, "rules");
                // A RULE condition whose inner rules list is empty gets an empty value and is
                // stored under its id without calling the builder.
                if(BeanUtils.isEmpty(rulesObject)){
                    condition.put("value", "");
                    conditionMap.put(MapUtil.get(o, "id", String.class, ""), condition);
                    continue;
                }
                // The whole rules map, not only its inner list, is serialised and passed to the
                // builder together with the caller's expand map.
                String rules = JacksonUtil.toJsonString(rulesMap);
                condition.put("rules", rules);
                ScriptBuilderFactory factory = new ScriptBuilderFactory();
                ScriptBuilder builder = factory.builder();
                ScriptQueryResult result;
                try {
                    result = builder.build(rules, expand);
                } catch (Exception e) {
                    // Any failure in building the script is wrapped in BaseException, which aborts
                    // the whole conversion rather than skipping the condition.
                    throw new BaseException(e);
                }
                condition.put("value", result.getQuery());
            } else {
                condition.put("value", MapUtil.getString(o, "value", ""));
            }
            // A condition without an id is stored under "". Two conditions with the same id
            // overwrite each other, so the later one in the list wins.
            conditionMap.put(MapUtil.get(o, "id", String.class, ""), condition);
		}
		return conditionMap;
    }

	/**
	 * 根据插件类型创建对应Map对象
	 * @param pluginType
	 * @return
	 */
	public static Map<String, Object> createPluginMap(String pluginType){
		// Returns a new mutable map holding only pluginType, so callers can add the plugin's other
		// settings to it.
		Map<String, Object> pluginMap = new HashMap<String, Object>();
		pluginMap.put("pluginType", pluginType);
		return pluginMap;
	}

}

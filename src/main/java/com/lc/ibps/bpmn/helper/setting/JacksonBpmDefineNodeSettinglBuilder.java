/*
 * Turns a parsed process-definition setting map (a "nodes" list plus a "global" section) into
 * BpmDefineNode objects. buildNodes copies the "bo" entry of the global section into an expand
 * map, then buildNode sets each node's id, name and type and hands it to one type-specific
 * builder. Those builders pull forms, scripts, buttons, rules and other parts from the same node
 * map through the detail and common helper builders, and store some sub-settings as JSON strings.
 * The expand map reaches only the condition gateways, and the message-task builders write a key
 * into the caller's node map.
 */
package com.lc.ibps.bpmn.helper.setting;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.UserActionSetting;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JacksonBpmDefineNodeSettinglBuilder {

	/**
	 * Requires both "nodes" and "global" in settingMap: a missing "global" fails on global.get,
	 * and a missing "nodes" fails when the loop starts. The result keeps the order of the input
	 * list, one node per entry.
	 */
	public static List<BpmDefineNode> buildNodes(Map<String, Object> settingMap) {
		List<Map<String, Object>> nodes = (List<Map<String, Object>>) settingMap.get("nodes");
		List<BpmDefineNode> list = new ArrayList<BpmDefineNode>();

		Map<String, Object> global = (Map<String, Object>) settingMap.get("global");
		// Only "bo" is carried over, so gateway condition parsing sees just the business object
		// setting of the global section; any other global key is not passed to the node builders.
		Map<String, Object> expand = new HashMap<String, Object>();
		expand.put("bo", global.get("bo"));

		for (Map<String, Object> node : nodes) {
			BpmDefineNode bpmDefineNode = buildNode(node, expand);
			list.add(bpmDefineNode);
		}

		return list;
	}

	/**
	 * The three base fields are set for every node whatever its type, so even a type that reaches
	 * the default branch comes back with id, name and type filled and nothing else.
	 */
	private static BpmDefineNode buildNode(Map<String, Object> nodeMap, Map<String, Object> expand) {
		BpmDefineNode node = new BpmDefineNode();
		// 节点类型
		String nodeType = (String) MapUtil.get(nodeMap, "node_type", String.class, null);
		node.setNodeType(nodeType);
		node.setNodeName((String) MapUtil.get(nodeMap, "node_name", String.class, null));
		node.setId((String) MapUtil.get(nodeMap, "id", String.class, null));

		// The switch works on NodeType.get(nodeType), so a node with no "node_type" key passes
		// null to that lookup. Exclusive and inclusive gateways share one builder, and types
		// without a case get only the base fields.
		switch (NodeType.get(nodeType)) {
		case START:
			buildStartNode(nodeMap, node);
			break;
		case END:
			buildEndNode(nodeMap, node);
			break;
		case USERTASK:
			buildUserTask(nodeMap, node);
			break;
		case SIGNTASK:
			buildSignTask(nodeMap, node);
			break;
		case EXCLUSIVEGATEWAY:
		case INCLUSIVEGATEWAY:
			buildConditionGateway(nodeMap, node, expand);
			break;
		case PARALLELGATEWAY:
			buildParallelGateway(nodeMap, node);
			break;
		case SERVICETASK:
			buildServiceTask(nodeMap, node);
			break;
		case SCRIPTTASK:
			buildScriptTask(nodeMap, node);
			break;
		case RECEIVETASK:
			buildReceiveTask(nodeMap, node);
			break;
		case SENDTASK:
			buildSendTask(nodeMap, node);
			break;
		case CALLACTIVITY:
			buildCallActivity(nodeMap, node);
			break;
		default:
			break;
		}
		return node;
	}

	/**
	 * 开始节点脚本，事件，消息，按钮，属性
	 * @param nodeMap
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	private static void buildStartNode(Map<String, Object> nodeMap, BpmDefineNode node) {
		// Start nodes take scripts, action settings, buttons and attributes. The end-node builder
		// below takes only scripts and action settings, so buttons and attributes in an end node's
		// map are ignored.
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap);
		node.setScripts(userScripts);

		List<UserActionSetting> actionSettings = JacksonBpmDefineNodeDetailSettinglBuilder.getUserActionSetting(nodeMap);
		node.setActionSettings(actionSettings);

		List<Button> buttons = JacksonBpmDefineNodeDetailSettinglBuilder.getButtons(nodeMap);
		node.setButtons(buttons);

		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}

	/**
	 * 结束节点脚本，事件，消息
	 * @param nodeMap
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	private static void buildEndNode(Map<String, Object> nodeMap, BpmDefineNode node) {
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap);
		node.setScripts(userScripts);

		List<UserActionSetting> actionSettings = JacksonBpmDefineNodeDetailSettinglBuilder.getUserActionSetting(nodeMap);
		node.setActionSettings(actionSettings);
	}

	/**
	 * user task 设置<br>
	 * 1,表单设置<br>
	 * 2,消息/事件设置<br>
	 * 3,脚本设置<br>
	 * 4,按钮设置<br>
	 * 5,节点回退配置<br>
	 * 6,节点提醒<br>
	 * 7,候选人<br>
	 * 8,候选人类型<br>
	 * 9,触发流程<br>
	 * 10.属性设置<br>
	 * 11.流程通知<br>
	 * @param nodeMap
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	private static void buildUserTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		// 候选人设置
		String users = JacksonBpmDefineNodeDetailSettinglBuilder.getUsers(nodeMap);
		node.setUsers(users);
		String userTypes = JacksonBpmDefineNodeDetailSettinglBuilder.getUserTypes(nodeMap);
		node.setUserTypes(userTypes);
		// 表单设置
		IExtForm form = JacksonBpmDefineCommonSettinglBuilder.getExtForm(nodeMap);
		node.setForm(form);
		// 脚本设置
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap);
		node.setScripts(userScripts);
		// 按钮
		List<Button> buttons = JacksonBpmDefineNodeDetailSettinglBuilder.getButtons(nodeMap);
		node.setButtons(buttons);
		// 回退配置
		List<IJumpRule> jumpRules = JacksonBpmDefineNodeDetailSettinglBuilder.getJumpRules(nodeMap);
		node.setJumpRules(jumpRules);
		// 提醒配置
		List<IReminderDef> reminders = JacksonBpmDefineNodeDetailSettinglBuilder.getReminders(nodeMap);
		node.setReminders(reminders);
		// 触发流程
		List<ITrigerFlow> trigerFlows = JacksonBpmDefineNodeDetailSettinglBuilder.getTrigerFlows(nodeMap);
		node.setTrigerFlows(trigerFlows);
		// 消息/事件
		List<UserActionSetting> actionSettings = JacksonBpmDefineNodeDetailSettinglBuilder.getUserActionSetting(nodeMap);
		node.setActionSettings(actionSettings);
		// 属性
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
		// 流程通知
		List<Map<String, Object>> procNotifyList = (List<Map<String, Object>>) MapUtil.get(nodeMap, "procNotify", null, new ArrayList<Map<String, Object>>());
		// A missing "procNotify" key falls back to an empty list, so the node always gets a
		// serialized list here rather than a null string.
		String procNotify = JacksonUtil.toJsonString(procNotifyList);
		node.setProcNotify(procNotify);

	}

	/**
	 * 会签任务节点：<br>
	 * 1，同意/反对权重比例投票<br>
	 * 2，权限设置<br>
	 * 同UserTask节点
	 */
	private static void buildSignTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		// Runs the full user-task build first, so a sign node carries candidates, form, buttons,
		// reminders and notifications like a user task, and then gains the sign rule and
		// privileges.
		buildUserTask(nodeMap, node);
		// 会签配置
		SignRule signRule = JacksonBpmDefineNodeDetailSettinglBuilder.getSignRule(nodeMap);
		node.setSignRule(signRule);
		// 权限设置
		List<PrivilegeItem> privileges = JacksonBpmDefineNodeDetailSettinglBuilder.getPrivileges(nodeMap);
		node.setPrivileges(privileges);
	}

	/**
	 * 排他、相容节点逻辑：<br>
	 * 1，控制条件<br>
	 * 2，属性设置 
	 */
	private static void buildConditionGateway(Map<String, Object> nodeMap, BpmDefineNode node, Map<String, Object> expand) {
		// 流向条件
		Map<String, Object> conditions = JacksonBpmDefineNodeDetailSettinglBuilder.getConditions(nodeMap, expand);
		node.setConditions(conditions);
		// 属性
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}


	/**
	 * 聚合网关节点逻辑：<br>
	 * 1，属性设置
	 * */
	private static void buildParallelGateway(Map<String, Object> nodeMap, BpmDefineNode node) {
		// 属性
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}


	private static void buildServiceTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String, Object> serviceMap = (Map<String, Object>) nodeMap.get("service");
		// With no "service" map, or an empty one, pluginJson stays unset; otherwise the whole
		// service map is stored as JSON unchanged.
		if (BeanUtils.isEmpty(serviceMap)) {
			return;
		}
		node.setPluginJson(JacksonUtil.toJsonString(serviceMap));
	}

	/**
	 * 脚本执行<br>
	 * @param nodeMap
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	private static void buildScriptTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String, Object> scriptsMap = (Map<String, Object>) nodeMap.get("scripts");
		// Only the "node" entry of the scripts map is used. For example, {"node": null} or a map
		// without that key still yields a plugin whose script is the empty string, while an absent
		// or empty scripts map leaves pluginJson unset.
		if (BeanUtils.isEmpty(scriptsMap)) {
			return;
		}
		Map<String, Object> pluginMap = JacksonBpmDefineNodeDetailSettinglBuilder.createPluginMap("scriptNode");
		pluginMap.put("script", MapUtil.get(scriptsMap, "node", String.class, ""));
		node.setPluginJson(JacksonUtil.toJsonString(pluginMap));
	}

	/**
	 * 消息接收节点逻辑：<br>
	 * 1,插件设置<br>
	 */
	private static void buildReceiveTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		// Adds "pluginType" to the caller's own node map before serializing all of it, so the
		// stored JSON also holds node_type, node_name and id, and the input map stays changed
		// afterwards. The send-task builder below does the same.
		nodeMap.put("pluginType", "message");
		node.setPluginJson(JacksonUtil.toJsonString(nodeMap));
	}

	/**
	 * 消息发送节点逻辑：<br>
	 * 1，插件设置<br>
	 */
	private static void buildSendTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		nodeMap.put("pluginType", "message");
		node.setPluginJson(JacksonUtil.toJsonString(nodeMap));
	}

	/**
	 * 调用外部流程节点逻辑<br>
	 * @param nodeMap
	 * @param node
	 */
	@SuppressWarnings({ "unchecked" })
	private static void buildCallActivity(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String, Object> callActivityMap = (Map<String, Object>) nodeMap.get("callActivity");
		// With no "callActivity" map, or an empty one, the node keeps no call-activity definition
		// at all.
		if (BeanUtils.isEmpty(callActivityMap)) {
			return;
		}
		CallActivityNodeDefine callActivity = new CallActivityNodeDefine();
		// The object is attached before its fields are set; the setters below still reach the node
		// because it holds this same instance.
		node.setCallActivity(callActivity);
		//要调用的流程定义的KEY
		callActivity.setFlowKey((String) MapUtil.get(callActivityMap, "flowKey", String.class, ""));
		//调用的流程是否支持多实例
		callActivity.setSupportMuliInstance((Boolean) MapUtil.get(callActivityMap, "supportMuliInstance", Boolean.class, false));
		//是否并行
		callActivity.setParallel((Boolean) MapUtil.get(callActivityMap, "isParallel", Boolean.class, false));
		//配置表格
		Map<String, Object> setting = (Map<String, Object>) MapUtil.get(callActivityMap, "setting", null, new LinkedHashMap<String, Object>());
		callActivity.setSetting(JacksonUtil.toJsonString(setting));
	}
}

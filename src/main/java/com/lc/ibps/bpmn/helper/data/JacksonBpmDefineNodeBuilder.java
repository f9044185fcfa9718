/*
 * Turns a process definition's node definitions into a flat list of string-keyed maps, one per
 * node, keyed by name, type, id and parent id plus type-specific data such as scripts, action
 * settings, buttons, assignees, forms, conditions and service or call-activity settings.
 * buildNodes loads the definition's user-type assignments and action settings once and hands them
 * to buildNodeDef, which dispatches on the node type to one builder per kind. Sub-process nodes
 * recurse back into buildNodes with the same output list, so nested nodes land in the same flat
 * list with parentId pointing at the sub-process node. Several builders also change the node
 * definitions in place, for example marking buttons as initialized or switching the jump type, and
 * the "attributes" entry holds that same mutated object.
 */
package com.lc.ibps.bpmn.helper.data;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.optional.Pair;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.builder.BpmTrigerFlowBuilder;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.helper.JacksonBpmDefineDataBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.context.ServicePluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.def.ServicePluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmUserTypeAssignRepository;
import com.lc.ibps.bpmn.strategy.action.setting.BpmActionSettingStrategyExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 节点配置
 *
 */
public class JacksonBpmDefineNodeBuilder {
	
	/**
	 * Appends one map per node in the given list to the given output list and returns it. Pass
	 * null for the output list and null for the parent at the top level. Recursive calls for
	 * sub-processes pass the shared list and the sub-process node.
	 */
	public static List<Map<String, Object>> buildNodes(String defId, List<IBpmNodeDefine> list, List<Map<String, Object>> nodes, IBpmNodeDefine parentNode) {
		// A null list means a fresh top-level call. Recursive calls always pass the existing list,
		// so every level writes into one flat result.
		if (nodes == null) {
			nodes = new ArrayList<>();
		}
		
		// Both lookups run on each call, including each recursive sub-process call, and always use
		// the outer definition id, so nested nodes see the same rows as top-level ones.
		BpmUserTypeAssignRepository bpmUserTypeAssignRepository = AppUtil.getBean(BpmUserTypeAssignRepository.class); // 用户类型
		List<BpmUserTypeAssignPo> userTypePos = bpmUserTypeAssignRepository.findByDefId(defId);

		BpmDefineActionSettingRepository bpmDefineActionSettingRepository = AppUtil.getBean(BpmDefineActionSettingRepository.class);
		List<BpmDefineActionSettingPo> bpmDefineActionSettingPos = bpmDefineActionSettingRepository.findByDefId(defId); 
		
		// Because a sub-process builds its children inside buildNodeDef before its own map is
		// returned, the children come before the sub-process entry in the list. For example,
		// [start, sub(a, b), end] yields start, a, b, sub, end.
		for (IBpmNodeDefine bpmNodeDef : list) {
			Map<String, Object> nodeMap = buildNodeDef(defId, bpmNodeDef, nodes, parentNode, userTypePos, bpmDefineActionSettingPos);
			nodes.add(nodeMap);
		}
		return nodes;
	}

	/**
	 * Fills the four base keys shared by every node, then lets the per-type builder add or
	 * overwrite keys in the same map. Types not listed in the switch keep only the base keys.
	 */
	private static Map<String, Object> buildNodeDef(String defId, IBpmNodeDefine bpmNodeDef, List<Map<String, Object>> nodes, IBpmNodeDefine parentNode, List<BpmUserTypeAssignPo> userTypePos, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos) {
		Map<String, Object> nodeMap = new HashMap<>();
		
		nodeMap.put("node_name", bpmNodeDef.getName());
		nodeMap.put("node_type", bpmNodeDef.getType().getKey());
		nodeMap.put("id", bpmNodeDef.getNodeId());
		// Top-level nodes get a null parentId. Nodes inside a sub-process get the sub-process
		// node's id.
		nodeMap.put("parentId", BeanUtils.isEmpty(parentNode) ? null : parentNode.getNodeId());

		switch (bpmNodeDef.getType()) {
		case START:
			buildStartNode(bpmNodeDef, nodeMap, bpmDefineActionSettingPos);
			break;
		case END:
			buildEndNode(bpmNodeDef, nodeMap, bpmDefineActionSettingPos);
			break;
		case USERTASK:
			buildUserTask(bpmNodeDef, nodeMap, userTypePos, bpmDefineActionSettingPos);
			break;
		case SIGNTASK:
			buildSignTask(bpmNodeDef, nodeMap, userTypePos, bpmDefineActionSettingPos);
			break;
		case EXCLUSIVEGATEWAY:
		case INCLUSIVEGATEWAY:
			buildConditionGateway(bpmNodeDef, nodeMap);
			break;
		case PARALLELGATEWAY:
			buildParallelGateway(bpmNodeDef, nodeMap);
			break;
		case SERVICETASK:
			buildServiceTask(bpmNodeDef, nodeMap);
			break;
		case RECEIVETASK:
			buildMessageTask(bpmNodeDef, nodeMap, NodeType.RECEIVETASK);
			break;
		case SENDTASK:
			buildMessageTask(bpmNodeDef, nodeMap, NodeType.SENDTASK);
			break;
		case SCRIPTTASK:
			buildScriptTask(bpmNodeDef, nodeMap);
			break;
		case SUBPROCESS:
			buildSubProcess(defId, bpmNodeDef, nodeMap ,nodes);
			break;
		case CALLACTIVITY:
			buildCallActivity(defId, bpmNodeDef, nodeMap);
			break;
		default:
			break;
		}

		return nodeMap;
	}
	
	/**
	 * Builds the start node's scripts, action settings, script-type flags, buttons and attributes.
	 * Of the action-settings pair, only the map is used here.
	 */
	private static void buildStartNode(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos) {
		Map<String, Object> scripts = buildScripts(bpmNodeDef);
		nodeMap.put("scripts", scripts);

		Pair<Pair<Boolean, Boolean>, Map<String, Object>> pair = buildActionSettings(bpmNodeDef, bpmDefineActionSettingPos);
		Map<String, Object> actionSettings = pair.getSecond();
		nodeMap.put("actionSettings", actionSettings);
		boolean hasScriptMap = BeanUtils.isNotEmpty(bpmNodeDef.getScriptMap()); //是否包含脚本
		Map<String,Object> scriptTypes = Maps.newLinkedHashMap();

		// Reports "script" when the node carries any script entries, even blank ones, and
		// "setting" when it has none, in which case the editor falls back to the stored action
		// settings.
		scriptTypes.put(ScriptType.START.getKey(),hasScriptMap ? "script" : "setting");

		nodeMap.put("scriptTypes",scriptTypes);

		// Buttons already initialized are reused as stored. Otherwise fresh attributes are
		// attached, the node is marked initialized and given the default start-node buttons from
		// BpmButtonConfig, so a later build takes the first branch.
		if(!BeanUtils.isEmpty(bpmNodeDef.getLocalProperties()) && bpmNodeDef.getLocalProperties().isButtonInitialized()){
			nodeMap.put("buttons", buildButtons(bpmNodeDef));
		}else{
			NodeAttributes nodeAttributes =new NodeAttributes();
			bpmNodeDef.addNodeProperties(nodeAttributes);
			bpmNodeDef.getLocalProperties().setButtonInitialized(true);
			List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
			((BaseNodeDefine)bpmNodeDef).setButtons(buttons);
			nodeMap.put("buttons", buildButtons(bpmNodeDef));
		}

		nodeMap.put("attributes", bpmNodeDef.getLocalProperties());
		
	}
	
	/**
	 * Converts the node's enum-keyed script map to string keys. When the node has no scripts, it
	 * uses the empty per-type defaults instead, so the editor always receives the expected slots.
	 * For example, a user task without scripts yields the CREATE and COMPLETE keys mapped to "".
	 */
	private static Map<String, Object> buildScripts(IBpmNodeDefine bpmNodeDef) {
		Map<ScriptType, String> scripts = bpmNodeDef.getScriptMap();
		if (BeanUtils.isEmpty(scripts)) {
			scripts = buildDefaultScripts(bpmNodeDef.getType());
		}
		Map<String, Object> scriptsMap = new HashMap<>();
		for (ScriptType type : scripts.keySet()) {
			scriptsMap.put(type.getKey(), scripts.get(type));
		}
		return scriptsMap;
	}

	/**
	 * Returns ((found first slot, found second slot), slot map). For START and END the first flag
	 * covers that node's single slot. For user and sign tasks the first flag is CREATE and the
	 * second is COMPLETE. Other node types get an empty map and (false, false). When the
	 * definition has no action settings at all, each slot holds "" without scanning.
	 */
	private static Pair<Pair<Boolean, Boolean>, Map<String, Object>> buildActionSettings(IBpmNodeDefine bpmNodeDef, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos){
		Map<String, Object> scriptsMap = new HashMap<>();
		NodeType type = bpmNodeDef.getType();
		boolean first = false;
		boolean second = false;
		if (type.equals(NodeType.START)) {
			if(BeanUtils.isEmpty(bpmDefineActionSettingPos)){
				scriptsMap.put(ScriptType.START.getKey(), "");
			}else{
				first = createScriptSetting(ScriptType.START.getKey(), bpmNodeDef,bpmDefineActionSettingPos,scriptsMap);
			}
		} else if (type.equals(NodeType.END)) {
			if(BeanUtils.isEmpty(bpmDefineActionSettingPos)){
				scriptsMap.put(ScriptType.END.getKey(), "");
			}else{
				first = createScriptSetting(ScriptType.END.getKey(), bpmNodeDef,bpmDefineActionSettingPos,scriptsMap);
			}
		} else if (type.equals(NodeType.USERTASK) || type.equals(NodeType.SIGNTASK)) {
			if(BeanUtils.isEmpty(bpmDefineActionSettingPos)){
				scriptsMap.put(ScriptType.CREATE.getKey(), "");
				scriptsMap.put(ScriptType.COMPLETE.getKey(), "");
			}else{
				first = createScriptSetting(ScriptType.CREATE.getKey(), bpmNodeDef,bpmDefineActionSettingPos,scriptsMap);
				second = createScriptSetting(ScriptType.COMPLETE.getKey(), bpmNodeDef,bpmDefineActionSettingPos,scriptsMap);
			}
		}
		return Pair.of(Pair.of(first, second), scriptsMap);
	}
	
	/**
	 * Collects this node's action settings for one script slot, sorts them with
	 * BpmActionSettingStrategyExecutor, and stores them under key as a JSON array string. Each
	 * item carries "action" from the action name and "target" parsed recursively into a map, with
	 * pk and actionName stripped. START and END accept every setting of the node regardless of its
	 * type. CREATE accepts only "createScript" and COMPLETE only "completeScript". For example,
	 * two createScript rows and one completeScript row give a two-item array for CREATE and a
	 * one-item array for COMPLETE. With no match the slot is "" and the method returns false.
	 */
	private static boolean createScriptSetting(String key,IBpmNodeDefine bpmNodeDef, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos,Map<String, Object> scriptsMap) {
		List<BpmDefineActionSettingPo> settings =new ArrayList<>();
		boolean first = false;

		for(BpmDefineActionSettingPo bpmDefineActionSettingPo:bpmDefineActionSettingPos){
			if(bpmNodeDef.getNodeId().equals(bpmDefineActionSettingPo.getNodeId())){
				if(ScriptType.START.getKey().equals(key) || ScriptType.END.getKey().equals(key)){
					settings.add(bpmDefineActionSettingPo);
					first = true;
				}else if(ScriptType.CREATE.getKey().equals(key) && "createScript".equals(bpmDefineActionSettingPo.getType())){
					settings.add(bpmDefineActionSettingPo);
					first = true;
				}else if(ScriptType.COMPLETE.getKey().equals(key) && "completeScript".equals(bpmDefineActionSettingPo.getType())){
					settings.add(bpmDefineActionSettingPo);
					first = true;
				}
			}
		}

		if(first){
			BpmActionSettingStrategyExecutor.sort(settings);
			List<Map<String,Object>> maps = new ArrayList<>();
			for(BpmDefineActionSettingPo setting:settings){
				Map<String,Object> map = JacksonUtil.toMap(setting);
				map.put("action", setting.getActionName());
				map.put("target",JacksonUtil.toMapRecursion(setting.getTarget()));
				removeOtherKeys(map);
				maps.add(map);
			}
			scriptsMap.put(key,  JacksonUtil.toJsonString(maps));
		}else{
			scriptsMap.put(key,"");
		}

		return first;
	}

	/**
	 * Supplies empty script slots matching the keys buildActionSettings uses for each node type.
	 * Every other type gets an empty map.
	 */
	private static Map<ScriptType, String> buildDefaultScripts(NodeType type) {
		Map<ScriptType, String> map = new HashMap<>();
		
		if (type.equals(NodeType.START)) {
			map.put(ScriptType.START, "");
		} else if (type.equals(NodeType.END)) {
			map.put(ScriptType.END, "");
		} else if (type.equals(NodeType.USERTASK) || type.equals(NodeType.SIGNTASK)) {
			map.put(ScriptType.CREATE, "");
			map.put(ScriptType.COMPLETE, "");
		}

		return map;
	}
	
	/**
	 * Same script, action-setting and script-type output as the start node, but end nodes get no
	 * buttons or attributes entry.
	 */
	private static void buildEndNode(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos) {
		Map<String, Object> scripts = buildScripts(bpmNodeDef);
		nodeMap.put("scripts", scripts);

		Pair<Pair<Boolean, Boolean>, Map<String, Object>> pair = buildActionSettings(bpmNodeDef, bpmDefineActionSettingPos);
		Map<String, Object> actionSettings = pair.getSecond();
		nodeMap.put("actionSettings", actionSettings);
		boolean hasScriptMap = BeanUtils.isNotEmpty(bpmNodeDef.getScriptMap()); //是否包含脚本
		Map<String,Object> scriptTypes = Maps.newLinkedHashMap();

		scriptTypes.put(ScriptType.END.getKey(),hasScriptMap ? "script" : "setting");
		nodeMap.put("scriptTypes",scriptTypes);

	}
	
	/**
	 * Builds everything a user task exposes: assignees, assignment by user type, form, scripts,
	 * action settings, buttons, prev/post handlers, jump rules, reminders, trigger flows, process
	 * notifications and the no-gateway branching flag. Sign tasks reuse this method before adding
	 * their own keys, so any change here affects both.
	 */
	private static void buildUserTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, List<BpmUserTypeAssignPo> userTypePos, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos) {
		List<Map> users = buildUsers(bpmNodeDef);
		nodeMap.put("users", users);

		BpmUserTypeAssignPo userType = buildUserTypes(bpmNodeDef, userTypePos);
		nodeMap.put("typeUsers", userType);

		// "default" whenever explicit assignees exist. Otherwise it is "type" in both branches,
		// whether or not a matching user-type row was found.
		nodeMap.put("userType", BeanUtils.isNotEmpty(users) ? "default" : (BeanUtils.isNotEmpty(userType) ? "type" : "type"));

		// 获取流程定义ID
		String defId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
		// 如果是子流程则查找parentID
		if (defId.startsWith("Activity_") && BeanUtils.isNotEmpty(bpmNodeDef.getBpmProcDefine().getParentBpmProcDefine())) {
			defId = bpmNodeDef.getBpmProcDefine().getParentBpmProcDefine().getProcDefineId();
		}
		Map<String, Object> formMap = JacksonBpmDefineCommonBuilder.buildFlowForm(defId, bpmNodeDef.getNodeId(), "node", bpmNodeDef.getForm());
		nodeMap.put("form", formMap);
		Map<String, Object> scripts = buildScripts(bpmNodeDef);
		nodeMap.put("scripts", scripts);

		Pair<Pair<Boolean, Boolean>, Map<String, Object>> pair = buildActionSettings(bpmNodeDef, bpmDefineActionSettingPos);
		Map<String, Object> actionSettings = pair.getSecond();
		nodeMap.put("actionSettings", actionSettings);
		// CREATE counts as a script only when its text is non-blank, but COMPLETE counts as soon
		// as the key is present. For example, {CREATE:"", COMPLETE:""} yields CREATE "setting" and
		// COMPLETE "script".
		boolean hasScriptMap = BeanUtils.isNotEmpty(bpmNodeDef.getScriptMap()); //是否包含脚本
		boolean hasCreateScript = false;
		boolean hasCompleteScript = false;
		if(hasScriptMap){
			Map<ScriptType, String>  scriptMap = bpmNodeDef.getScriptMap();
			for(ScriptType type : scriptMap.keySet()){
				if(ScriptType.CREATE.equals(type) && StringUtil.isNotBlank(scriptMap.get(type))){
					hasCreateScript = true;
				}else if(ScriptType.COMPLETE.equals(type)){
					hasCompleteScript = true;
				}
			}
		}
		Map<String,Object> scriptTypes = Maps.newLinkedHashMap();
		scriptTypes.put(ScriptType.CREATE.getKey(),hasCreateScript ? "script" : "setting");
		scriptTypes.put(ScriptType.COMPLETE.getKey(),hasCompleteScript ? "script" : "setting");
		nodeMap.put("scriptTypes",scriptTypes);
		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();

		// Stored buttons are reused once initialized. Otherwise the defaults for this node type
		// are installed. The flag is set only when attributes exist, so a node without attributes
		// receives defaults again on every build.
		if(BeanUtils.isNotEmpty(nodeAttributes) && nodeAttributes.isButtonInitialized()){
			List<Button> btns = buildButtons(bpmNodeDef);
			nodeMap.put("buttons", btns);
		}else{
			if(BeanUtils.isNotEmpty(nodeAttributes)){
				bpmNodeDef.getLocalProperties().setButtonInitialized(true);
			}
			List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
			((UserTaskNodeDefine)bpmNodeDef).setButtons(buttons);
			List<Button> btns = buildButtons(bpmNodeDef);
			nodeMap.put("buttons", btns);
		}

		// Writes prev/post handler types or action-setting JSON into the node's attributes in
		// place. It dereferences the attributes without a null check, so user tasks are expected
		// to carry them.
		buildPrevOrPostActionSetting(bpmNodeDef,bpmDefineActionSettingPos);

		List<DefaultJumpRule> jumpRules = buildJumpRule(bpmNodeDef);
		nodeMap.put("jumpRules", jumpRules);

		List<BpmTaskReminderPo> reminders = buildRemind(bpmNodeDef);
		nodeMap.put("reminders", reminders);

		// Trigger flows are matched against this node's buttons, which buildTrigerFlow rebuilds
		// through buildButtons.
		List<BpmTrigerFlowPo> trigerFlows = buildTrigerFlow(bpmNodeDef);
		nodeMap.put("trigerFlows", trigerFlows);

		List<Map> procNotify = buildProcNotify(bpmNodeDef);
		nodeMap.put("procNotify", procNotify);

		// May switch the attributes' jump type to "select" and hide the path. This is the same
		// object stored under "attributes", so the change shows in the output.
		boolean withOutGateway = buildWithOutGateWay(bpmNodeDef);
		nodeMap.put("withOutGateway", withOutGateway);
		
		nodeMap.put("attributes", nodeAttributes);
	}

	/**
	 * Handles the pre and post handlers the same way. A non-blank handler script wins and only
	 * sets the type to "script". Otherwise this node's "prevHandler" or "postHandler" action
	 * settings are sorted, trimmed like script settings and stored as a JSON array string. With
	 * neither, the attributes are left untouched.
	 */
	private static void buildPrevOrPostActionSetting(IBpmNodeDefine bpmNodeDef, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos){
		NodeAttributes attributes =bpmNodeDef.getLocalProperties();
		List<BpmDefineActionSettingPo> settings =new ArrayList<>();

		for(BpmDefineActionSettingPo bpmDefineActionSettingPo:bpmDefineActionSettingPos){
			if(bpmNodeDef.getNodeId().equals(bpmDefineActionSettingPo.getNodeId()) && "prevHandler".equals(bpmDefineActionSettingPo.getType())){
				settings.add(bpmDefineActionSettingPo);
			}
		}

		if(StringUtil.isNotBlank(attributes.getPrevHandler())){
			attributes.setPrevType("script");
		}else if(BeanUtils.isNotEmpty(settings)){
			BpmActionSettingStrategyExecutor.sort(settings);
			List<Map<String,Object>> maps = new ArrayList<>();
			for(BpmDefineActionSettingPo setting:settings){
				Map<String,Object> map = JacksonUtil.toMap(setting);
				map.put("action", setting.getActionName());
				map.put("target",JacksonUtil.toMapRecursion(setting.getTarget()));
				removeOtherKeys(map);
				maps.add(map);
			}

			attributes.setPrevActionSettingItems(JacksonUtil.toJsonString(maps));
		}

		// The same list is reused for the post-handler pass, so it must be emptied first or prev
		// settings would leak into the post items.
		settings.clear();
		for(BpmDefineActionSettingPo bpmDefineActionSettingPo:bpmDefineActionSettingPos){
			if(bpmNodeDef.getNodeId().equals(bpmDefineActionSettingPo.getNodeId()) && "postHandler".equals(bpmDefineActionSettingPo.getType())){
				settings.add(bpmDefineActionSettingPo);
			}
		}

		if(StringUtil.isNotBlank(attributes.getPostHandler())){
			attributes.setPostType("script");
		}else if(BeanUtils.isNotEmpty(settings)){
			BpmActionSettingStrategyExecutor.sort(settings);
			List<Map<String,Object>> maps = new ArrayList<>();
			for(BpmDefineActionSettingPo setting:settings){
				Map<String,Object> map = JacksonUtil.toMap(setting);
				map.put("action", setting.getActionName());
				map.put("target",JacksonUtil.toMapRecursion(setting.getTarget()));
				removeOtherKeys(map);
				maps.add(map);
			}
			attributes.setPostActionSettingItems(JacksonUtil.toJsonString(maps));
		}
	}

	/**
	 * Parses the user-assignment plugin's JSON array into raw maps. A missing plugin context or
	 * blank JSON gives an empty list, never null.
	 */
	private static List<Map> buildUsers(IBpmNodeDefine bpmNodeDef) {
		UserAssignPluginContext userPluginContext = bpmNodeDef.getPluginContext(UserAssignPluginContext.class);
		if (BeanUtils.isEmpty(userPluginContext)) {
			return new ArrayList<>();
		}
		String json = userPluginContext.getJson();
		if (StringUtil.isBlank(json)) {
			return new ArrayList<>();
		}
		return JacksonUtil.getDTOList(json, Map.class);
	}

	/**
	 * Returns the first row whose node id equals this node's id, or null when the definition has
	 * no rows or none match.
	 */
	private static BpmUserTypeAssignPo buildUserTypes(IBpmNodeDefine bpmNodeDef, List<BpmUserTypeAssignPo> userTypePos) {
		if (BeanUtils.isEmpty(userTypePos)) {
			return null;
		}
		String nodeId = bpmNodeDef.getNodeId();

		for (BpmUserTypeAssignPo userTypePo : userTypePos) {
			if (userTypePo.getNodeId().equals(nodeId)) {
				return userTypePo;
			}
		}

		return null;
	}

	/**
	 * Returns the node's buttons with aliasName set to the configured display name for that alias,
	 * or to the alias itself when the configuration has no entry. Sign tasks drop the three reject
	 * variants, after aliasName has already been set on them. A node without buttons gives an
	 * empty list. When the property "bpm.task.button.force-order" is true (default false), the
	 * kept buttons are reordered by BpmButtonConfig.handleSort.
	 */
	private static List<Button> buildButtons(IBpmNodeDefine bpmNodeDef) {
		List<Button> list = bpmNodeDef.getButtonList();
		Map<String, Button> map = BpmButtonConfig.getButtonMap(bpmNodeDef.getType());
		
		// 按钮的别名采用配置中的名称
		List<Button> btns = new ArrayList<>();
		if (BeanUtils.isEmpty(list)) {
			return btns;
		}
		
		for (Button button : list) {
			Button btn = map.get(button.getAlias());
			
			// This sets aliasName on the node's own Button objects, so the definition itself is
			// updated, not only the returned list.
			button.setAliasName(BeanUtils.isNotEmpty(btn) ? btn.getName() : button.getAlias());
			
			// 会签节点过滤驳回、驳回上一节点和驳回发起人
			if (bpmNodeDef.getType().equals(NodeType.SIGNTASK) && (BpmOperTypeEnum.REJECT.getKey().equals(button.getAlias()) || BpmOperTypeEnum.REJECT_TO_PREVIOUS.getKey().equals(button.getAlias()) || BpmOperTypeEnum.REJECT_TO_START.getKey().equals(button.getAlias()))) {
				continue;
			}
			
			btns.add(button);
		}
		
		// Read on every call, so changing the property affects the next build without further
		// steps.
		boolean isForceOrder = (Boolean) AppUtil.getProperty("bpm.task.button.force-order", Boolean.class, false);
		
		return isForceOrder ? BpmButtonConfig.handleSort(btns, bpmNodeDef.getType()) : btns;
	}

	/**
	 * Casts to UserTaskNodeDefine and turns a null jump-rule list into an empty one.
	 */
	private static List<DefaultJumpRule> buildJumpRule(IBpmNodeDefine bpmNodeDef) {
		UserTaskNodeDefine def = (UserTaskNodeDefine) bpmNodeDef;
		return Optional.ofNullable(def.getJumpRuleList()).orElse(new ArrayList<>());
	}

	/**
	 * Reminder rows are stored under the outermost definition, so the lookup uses the root id
	 * found by getTopDefineId together with this node's id. A null result becomes an empty list.
	 */
	private static List<BpmTaskReminderPo> buildRemind(IBpmNodeDefine bpmNodeDef) {
		IBpmProcDefine<?> define = bpmNodeDef.getBpmProcDefine();

		String procDefId = "";
		String nodeId = bpmNodeDef.getNodeId();

		procDefId = getTopDefineId(define, procDefId);

		BpmTaskReminderRepository reminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
		List<BpmTaskReminderPo> reminders = reminderRepository.findByDefIdAndNodeId(procDefId, nodeId);
		return Optional.ofNullable(reminders).orElse(new ArrayList<>());
	}

	/**
	 * The incoming id is always overwritten. The method follows the parent chain up to the root
	 * and returns its id. For example, a child C under parent P under root R yields R's id. A
	 * definition without a parent yields its own id.
	 */
	private static String getTopDefineId(IBpmProcDefine define, String id) {
		id = define.getProcDefineId();

		IBpmProcDefine parentDefine = define.getParentBpmProcDefine();
		if (BeanUtils.isNotEmpty(parentDefine)) {
			id = getTopDefineId(parentDefine, id);
		}

		return id;
	}

	/**
	 * Looks up trigger flows by definition id and node id. When a definition's id equals its key,
	 * the lookup uses the definition of the parent node instead, so that case needs a parent node.
	 * Found rows are enriched with this node's buttons by BpmTrigerFlowBuilder.buildList. No rows
	 * gives an empty list.
	 */
	private static List<BpmTrigerFlowPo> buildTrigerFlow(IBpmNodeDefine bpmNodeDef) {
		String procDefId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
		String procDefKey = bpmNodeDef.getBpmProcDefine().getProcDefineKey();

		if (procDefId.equals(procDefKey)) {
			procDefId = bpmNodeDef.getParentBpmNodeDefine().getBpmProcDefine().getProcDefineId();
		}

		String nodeId = bpmNodeDef.getNodeId();
		BpmTrigerFlowRepository bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
		List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefIdAndNodeId(procDefId, nodeId);

		if (BeanUtils.isEmpty(trigerFlows)) {
			return new ArrayList<>();
		}

		List<Button> btns = buildButtons(bpmNodeDef);
		BpmTrigerFlowBuilder.buildList(trigerFlows, btns);

		return trigerFlows;
	}

	private static boolean buildWithOutGateWay(IBpmNodeDefine bpmNodeDef) {
		// 获取后续节点
		List<IBpmNodeDefine> outcomeNodes = bpmNodeDef.getOutgoingNodeList();
		// 后续存在多个节点时返回true
		boolean withOutGateWay = handlerSelectOutgoingNodes(outcomeNodes);

		// 存在多个后续节点且跳转类型为普通时, 改成选择跳转并隐藏路径
		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		// This needs non-null attributes. For example, a task with two direct outgoing tasks and
		// jump type "common" becomes "select" with hidePath true and returns true. Any jump type
		// other than "common" is left as is.
		if (withOutGateWay && "common".equals(nodeAttributes.getJumpType())) {
			nodeAttributes.setJumpType("select");
			nodeAttributes.setHidePath(true);
		}
		return withOutGateWay;
	}

	/**
	 * 判断后续节点是否不经网关直接分支：仅有一个网关节点时为false，多于一个节点时为true。
	 *
	 * @param outgoingNodes
	 * @return
	 */
	private static boolean handlerSelectOutgoingNodes(List<IBpmNodeDefine> outgoingNodes) {
		// 唯一的后续节点是网关时不算
		int size = outgoingNodes.size();

		// With zero or one outgoing node the result is always false, whether or not the single
		// node is a gateway. Only two or more outgoing nodes give true.
		if (size == 1) {
			IBpmNodeDefine bpmNodeDef = outgoingNodes.get(0);
			NodeType nodeType = bpmNodeDef.getType();
			if (NodeType.EXCLUSIVEGATEWAY.equals(nodeType) || NodeType.INCLUSIVEGATEWAY.equals(nodeType) || NodeType.PARALLELGATEWAY.equals(nodeType)) {
				return false;
			}
		}

		// 后面有多个节点
		if (outgoingNodes.size() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as buildUsers, applied to the process-notify plugin's JSON array. A missing
	 * context, blank JSON or an empty parse result all give a new empty list.
	 */
	private static List<Map> buildProcNotify(IBpmNodeDefine bpmNodeDef) {
		ProcNotifyPluginContext procNotifyPluginContext = bpmNodeDef.getPluginContext(ProcNotifyPluginContext.class);
		if (BeanUtils.isEmpty(procNotifyPluginContext)) {
			return new ArrayList<>();
		}
		String json = procNotifyPluginContext.getJson();
		if (StringUtil.isBlank(json)) {
			return new ArrayList<>();
		}

		List<Map> maps = JacksonUtil.getDTOList(json, Map.class);
		if (BeanUtils.isEmpty(maps)) {
			return new ArrayList<>();
		}
		return maps;
	}

	/**
	 * Builds the full user-task output first, then adds the vote rule and the per-mode privileges.
	 * The sign cast requires the node to be a SignNodeDefine.
	 */
	private static void buildSignTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, List<BpmUserTypeAssignPo> userTypePos, List<BpmDefineActionSettingPo> bpmDefineActionSettingPos) {
		buildUserTask(bpmNodeDef, nodeMap, userTypePos, bpmDefineActionSettingPos);
		SignNodeDefine signNodeDefine = (SignNodeDefine) bpmNodeDef;
		// 签署规则
		Map<String, Object> signNodeMap = buildSignRule(signNodeDefine);
		nodeMap.put("signRule", signNodeMap);
		// 权限
		Map<String, Object> privileges = buildPrivileges(signNodeDefine);
		nodeMap.put("privileges", privileges);
	}

	/**
	 * Falls back to a default SignRule when none is set, so the four keys are always present, with
	 * values taken from that default rule.
	 */
	private static Map<String, Object> buildSignRule(SignNodeDefine signNodeDef) {
		SignRule signRule = signNodeDef.getSignRule();

		Map<String, Object> signNodeMap = new HashMap<>();
		if (BeanUtils.isEmpty(signRule)) {
			signRule = new SignRule();
		}
		signNodeMap.put("decideType", signRule.getDecideType().getKey());
		signNodeMap.put("followMode", signRule.getFollowMode().getKey());
		signNodeMap.put("voteType", signRule.getVoteType().getKey());
		signNodeMap.put("voteAmount", signRule.getVoteAmount());
		return signNodeMap;
	}

	/**
	 * Returns null, not an empty map, when no privilege list exists. Otherwise each privilege
	 * mode's key maps to its user rules as parsed by UserAssignRuleParser.handleMaps. A missing
	 * rule list is replaced in place by an empty one before parsing. If two items share a mode,
	 * the later one wins.
	 */
	private static Map<String, Object> buildPrivileges(SignNodeDefine signNodeDef) {
		List<PrivilegeItem> list = signNodeDef.getPrivilegeList();

		if (BeanUtils.isEmpty(list)) {
			return null;
		}

		Map<String, Object> map = new HashMap<>();
		if (BeanUtils.isEmpty(list)) {
			return map;
		}
		for (PrivilegeItem privilege : list) {
			if (BeanUtils.isEmpty(privilege.getUserRuleList())) {
				privilege.setUserRuleList(new ArrayList<>());
			}
			List<Map<String, Object>> privileges = UserAssignRuleParser.handleMaps(privilege.getUserRuleList());
			map.put(privilege.getPrivilegeMode().getKey(), privileges);
		}

		return map;
	}

	/**
	 * Exclusive and inclusive gateways share this builder. They get their outgoing conditions,
	 * plus their attributes or a fresh empty NodeAttributes when none are set.
	 */
	private static void buildConditionGateway(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
		List<Map<String, Object>> conditions = buildConditions(bpmNodeDef);
		nodeMap.put("conditions", conditions);

		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		if (BeanUtils.isEmpty(nodeAttributes)) {
			nodeAttributes = new NodeAttributes();
		}
		nodeMap.put("attributes", nodeAttributes);
	}

	/**
	 * Parallel gateways carry no conditions, only attributes, defaulting to an empty
	 * NodeAttributes.
	 */
	private static void buildParallelGateway(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();

		if (BeanUtils.isEmpty(nodeAttributes)) {
			nodeAttributes = new NodeAttributes();
		}
		nodeMap.put("attributes", nodeAttributes);
	}

	/**
	 * Produces one entry per outgoing node with its id, name, condition and display text. The
	 * condition and display maps are read without null checks, so the node must supply both.
	 */
	private static List<Map<String, Object>> buildConditions(IBpmNodeDefine bpmNodeDef) {
		Map<String, String> conditions = bpmNodeDef.getConditionMap();

		Map<String, String> conditionDisplayMap = bpmNodeDef.getConditionDisplayMap();

		// 所有的前面的节点
		List<IBpmNodeDefine> incomeNodes = bpmNodeDef.getIncomeNodeList();
		// 当前的后面的节点
		List<IBpmNodeDefine> outgoingNodes = bpmNodeDef.getOutgoingNodeList();

		List<Map<String, Object>> conditionDatas = new ArrayList<>();

		for (IBpmNodeDefine outNode : outgoingNodes) {
			String key = outNode.getNodeId();
			Map<String, Object> condition = new HashMap<>();
			condition.put("id", key);
			condition.put("name", outNode.getName());
			String conditionString = conditions.get(key);
			// A condition stored as a JSON object is split into its rules, type and value entries.
			// Any other string, including null when none is stored for that target, is passed
			// through as value.
			if (JacksonUtil.isJsonObject(conditionString)) {
				Map<String, Object> conditionMap = JacksonUtil.toMapRecursion(conditionString);
				condition.put("rules", conditionMap.get("rules"));
				condition.put("type", conditionMap.get("type"));
				condition.put("value", conditionMap.get("value"));
			} else {
				condition.put("value", conditionString);
			}

			condition.put("display", conditionDisplayMap.get(key));

			// 列出前面所有会签节点的投票结果条件
			List<Map<String, Object>> scriptList = new ArrayList<>();

			// Every incoming sign task adds two ready-made options whose id is a comparison on
			// "signResult_" plus the sign node's id against the AGREE or OPPOSE key. For a sign
			// node "n1" named "Review", the labels are "[Review]投票通过" and "[Review]投票不通过". The
			// same list is attached to every outgoing branch.
			for (IBpmNodeDefine inNode : incomeNodes) {
				if (NodeType.SIGNTASK.getKey().equals(inNode.getType().getKey())) {
					Map<String, Object> script = new HashMap<>();
					script.put("id", StringUtil.build("signResult_", inNode.getNodeId(), " == \"", NodeStatus.AGREE.getKey(), "\""));
					script.put("name", StringUtil.build("[", inNode.getName(), "]", "投票通过"));
					scriptList.add(script);
					script = new HashMap<>();
					script.put("id", StringUtil.build("signResult_", inNode.getNodeId(), " == \"", NodeStatus.OPPOSE.getKey(), "\""));
					script.put("name", StringUtil.build("[", inNode.getName(), "]", "投票不通过"));
					scriptList.add(script);
				}
			}

			// 找到了就设置
			if (BeanUtils.isNotEmpty(scriptList)) {
				condition.put("sign", scriptList);
			}

			conditionDatas.add(condition);
		}

		return conditionDatas;
	}

	/**
	 * Emits the service plugin's JSON as a map under "service". It returns early, leaving only the
	 * base keys, when the auto-task plugin context, the plugin define or the plugin JSON is
	 * missing. The define cast requires a ServicePluginDefine.
	 */
	private static void buildServiceTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
		AutoTaskDefine autoTaskDefine = (AutoTaskDefine) bpmNodeDef;
		IBpmPluginContext pluginContext = autoTaskDefine.getAutoTaskBpmPluginContext();
		if (BeanUtils.isEmpty(pluginContext)) {
			return;
		}
		ServicePluginDefine define = (ServicePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
		if (BeanUtils.isEmpty(define)) {
			return;
		}
		ServicePluginContext servicePluginContext = bpmNodeDef.getPluginContext(ServicePluginContext.class);
		String pluginJson = servicePluginContext.getJson();
		if (StringUtil.isEmpty(pluginJson)) {
			return;
		}
		nodeMap.put("node_type", NodeType.SERVICETASK.getKey());
		Map<String,Object> pluginMap = JacksonUtil.toMapRecursion(pluginJson);
		List<Map<String,Object>> settingsMaps = (List<Map<String,Object>>)pluginMap.get("settings");
		if (BeanUtils.isNotEmpty(settingsMaps)) {
			// Each setting's bind and script are reset to "" when blank, or when Hutool's
			// isNullOrUndefined treats them as null-like, so the output never carries those
			// placeholder strings.
			for(int i=0; i<settingsMaps.size(); i++){
				Map<String,Object> settingMap = settingsMaps.get(i);
				if(StringUtil.isBlank(MapUtil.get(settingMap,"bind",String.class,null)) || StrUtil.isNullOrUndefined(MapUtil.get(settingMap,"bind",String.class,null))){
					settingMap.put("bind","");
				}
				if(StringUtil.isBlank(MapUtil.get(settingMap,"script",String.class,null)) || StrUtil.isNullOrUndefined(MapUtil.get(settingMap,"script",String.class,null))){
					settingMap.put("script","");
				}
			}
		}
		nodeMap.put("service", pluginMap);
	}

	private static IBpmPluginDefine getAutoTaskPluginDefine(IBpmNodeDefine bpmNodeDef) {
		AutoTaskDefine autoTaskDefine = (AutoTaskDefine) bpmNodeDef;
		return autoTaskDefine.getAutoTaskBpmPluginDefine();
	}

	/**
	 * Receive and send tasks share this builder. node_type is set before the JSON check, so a
	 * message node with empty plugin JSON still gets its type. The define cast requires a
	 * MessagePluginDefine.
	 */
	private static void buildMessageTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, NodeType nodeType) {
		AutoTaskDefine autoTaskDefine = (AutoTaskDefine) bpmNodeDef;
		IBpmPluginContext pluginContext = autoTaskDefine.getAutoTaskBpmPluginContext();
		if (BeanUtils.isEmpty(pluginContext)) {
			return;
		}
		MessagePluginDefine define = (MessagePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
		if (BeanUtils.isEmpty(define)) {
			return;
		}
		MessagePluginContext msgPluginContext = bpmNodeDef.getPluginContext(MessagePluginContext.class);
		String pluginJson = msgPluginContext.getJson();

		// 设置节点类型
		nodeMap.put("node_type", nodeType.getKey());

		if (StringUtil.isEmpty(pluginJson)) {
			return;
		}
		Map<String, Object> map = JacksonUtil.toMap(pluginJson);
		// The plugin's top-level keys are merged straight into the node map, so a plugin key with
		// the same name as a base key replaces it.
		nodeMap.putAll(map);
	}

	/**
	 * Script tasks expose their single script under scripts.node. A blank script, or one Hutool's
	 * isNullOrUndefined treats as null-like, becomes "".
	 */
	private static void buildScriptTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
		ScriptNodeDefine scriptNodeDefine = (ScriptNodeDefine) bpmNodeDef;
		nodeMap.put("node_type", NodeType.SCRIPTTASK.getKey());
		Map<String, Object> map = new HashMap<>();

		String script = StringUtil.isNotBlank(scriptNodeDefine.getScript()) && !StrUtil.isNullOrUndefined(scriptNodeDefine.getScript()) ? scriptNodeDefine.getScript() : "";

		map.put("node", script);
		nodeMap.put("scripts", map);
	}

	/**
	 * Flattens the child process's nodes into the shared output list with this sub-process node as
	 * their parent. The sub-process's own map gets only the base keys.
	 */
	private static void buildSubProcess(String defId, IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, List<Map<String, Object>> nodes) {
		SubProcNodeDefine subProcNodeDef = (SubProcNodeDefine) bpmNodeDef;
		IBpmProcDefine<? extends IBpmProcExtendDefine> extDef = subProcNodeDef.getBpmChildProcDefine();

		buildNodes(defId, extDef.getBpmNodeDefineList(), nodes, bpmNodeDef);
	}
	
	/**
	 * Adds a "callActivity" entry with the called flow's key, its name (or "" if no definition
	 * exists for that key), parallel and multi-instance flags, and a "setting" entry.
	 */
	private static void buildCallActivity(String defId, IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
		CallActivityNodeDefine nodeDefine = (CallActivityNodeDefine) bpmNodeDef;
		
		String flowName = "";
		
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		BpmDefinePo po = bpmDefineRepository.getByDefKey(nodeDefine.getFlowKey());
		if (BeanUtils.isNotEmpty(po)) {
			flowName = po.getName();
		}
		
		
		Map<String, Object> map = new HashMap<>();
		map.put("flowKey", nodeDefine.getFlowKey());
		map.put("flowName", flowName);
		map.put("isParallel", nodeDefine.isParallel());
		map.put("supportMuliInstance", nodeDefine.supportMuliInstance());
		
		
		// When this definition and node have no stored call-activity definition, setting is an
		// empty map. Otherwise it holds the full data map that JacksonBpmDefineDataBuilder builds
		// for that definition.
		po = bpmDefineRepository.getCallActivity(defId, bpmNodeDef.getNodeId(), null);
		
		if (BeanUtils.isEmpty(po)) {
			map.put("setting", Collections.EMPTY_MAP);
			nodeMap.put("callActivity", map);
			
			return;
		}
		
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(po.getDefId());
		
		Map<String, Object> data = JacksonBpmDefineDataBuilder.buildMap(po.getDefId(), procDef);
		
		map.put("setting", data);
		nodeMap.put("callActivity", map);
	}
	
	/**
	 * Strips the primary key and the raw action name from a serialized action setting, because the
	 * builders already copy the action name under "action".
	 */
	private static void removeOtherKeys(Map<String,Object> map){
		map.remove("pk");
		map.remove("actionName");
	}
}

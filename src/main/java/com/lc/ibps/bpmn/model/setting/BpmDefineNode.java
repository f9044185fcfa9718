/*
 * Holds the settings of one node in the process designer. These range from name, type and
 * candidate users to form, scripts, buttons, jump rules, reminders, countersign rules, gateway
 * conditions, plugin JSON and call-activity data. The only logic is in attribute access.
 * getAttributes(false) drops the two names in ACTION_SETTING_ATTRIBUTES, while getAttribute looks
 * up one value by name. No field has a default, so every collection is null until set.
 */
package com.lc.ibps.bpmn.model.setting;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程设计器中一个节点的设置。
 * 属性中的 prevActionSettingItems、postActionSettingItems（前置、后置动作设置）保存在动作设置表，不写入节点XML。
 * </pre>
 */
public class BpmDefineNode implements Serializable {

	private static final long serialVersionUID = 6170385128564402937L;

	/** 只保存在动作设置表、不写入XML的属性 */
	private static final List<String> ACTION_SETTING_ATTRIBUTES = Arrays.asList("prevActionSettingItems", "postActionSettingItems");
	/** 节点ID */
	private String id;
	/** 节点名称 */
	private String nodeName;
	/** 节点类型（NodeType 的 key） */
	private String nodeType;
	/** 候选人设置（JSON） */
	private String users;
	/** 候选人类型设置（JSON） */
	private String userTypes;
	/** 节点表单 */
	private IExtForm form;
	/** 节点脚本 */
	private List<UserScript> scripts;
	/** 按钮 */
	private List<Button> buttons;
	/** 跳转规则 */
	private List<IJumpRule> jumpRules;
	/** 催办设置 */
	private List<IReminderDef> reminders;
	/** 触发流程 */
	private List<ITrigerFlow> trigerFlows;
	/** 动作（事件）设置 */
	private List<UserActionSetting> actionSettings;
	/** 流程通知设置（JSON） */
	private String procNotify;
	/** 会签规则 */
	private SignRule signRule;
	/** 会签特权 */
	private List<PrivilegeItem> privileges;
	/** 网关的分支条件：目标节点ID -> 条件 */
	private Map<String, Object> conditions;
	/** 自动任务（服务、脚本、消息）的插件设置（JSON） */
	private String pluginJson;
	/** 外部子流程设置 */
	private CallActivityNodeDefine callActivity;
	/** 节点属性 */
	private List<Attribute> attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * Holds the key string, so comparisons are by text.
	 */
	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * Candidate users and user types stay as raw JSON text here.
	 */
	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getUserTypes() {
		return userTypes;
	}

	public void setUserTypes(String userTypes) {
		this.userTypes = userTypes;
	}

	public IExtForm getForm() {
		return form;
	}

	public void setForm(IExtForm form) {
		this.form = form;
	}

	public List<UserScript> getScripts() {
		return scripts;
	}

	public void setScripts(List<UserScript> scripts) {
		this.scripts = scripts;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public List<IJumpRule> getJumpRules() {
		return jumpRules;
	}

	public void setJumpRules(List<IJumpRule> jumpRules) {
		this.jumpRules = jumpRules;
	}

	public List<IReminderDef> getReminders() {
		return reminders;
	}

	public void setReminders(List<IReminderDef> reminders) {
		this.reminders = reminders;
	}

	public List<ITrigerFlow> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<ITrigerFlow> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public List<UserActionSetting> getActionSettings() {
		return actionSettings;
	}

	public void setActionSettings(List<UserActionSetting> actionSettings) {
		this.actionSettings = actionSettings;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegeItem> privileges) {
		this.privileges = privileges;
	}

	/**
	 * Keys are target node IDs, and values are untyped Objects that readers must cast.
	 */
	public Map<String, Object> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, Object> conditions) {
		this.conditions = conditions;
	}

	public String getPluginJson() {
		return pluginJson;
	}

	public void setPluginJson(String pluginJson) {
		this.pluginJson = pluginJson;
	}

	public CallActivityNodeDefine getCallActivity() {
		return callActivity;
	}

	public void setCallActivity(CallActivityNodeDefine callActivity) {
		this.callActivity = callActivity;
	}

	/**
	 * Returns the full stored list including action setting attributes, the same as
	 * getAttributes(true).
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * 节点属性。
	 *
	 * @param includeActionSettings 是否包含前置、后置动作设置属性（写XML时不包含）
	 * @return 属性列表
	 */
	public List<Attribute> getAttributes(boolean includeActionSettings) {
		// With includeActionSettings true, or with no attributes, the stored list is returned as
		// it is. A null list is not turned into an empty one.
		if (includeActionSettings || attributes == null) {
			return attributes;
		}
		// Filtering builds a new list and never modifies the stored one. For example, [a,
		// prevActionSettingItems, b] gives [a, b].
		List<Attribute> list = new ArrayList<Attribute>();
		for (Attribute attribute : attributes) {
			// Names are matched exactly and case-sensitively. An attribute with a null name is
			// kept, since the fixed list holds no null.
			if (!ACTION_SETTING_ATTRIBUTES.contains(attribute.getName())) {
				list.add(attribute);
			}
		}
		return list;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * 取属性值。
	 *
	 * @param name 属性名
	 * @return 属性值，没有该属性时为 null
	 */
	public String getAttribute(String name) {
		// No attribute list at all means no value.
		if (attributes == null) {
			return null;
		}
		for (Attribute attribute : attributes) {
			// name must not be null, because equals is called on it. When names repeat, the first
			// attribute with that name wins.
			if (name.equals(attribute.getName())) {
				// The value itself may be null, which callers cannot tell apart from a missing
				// attribute.
				return attribute.getValue();
			}
		}
		return null;
	}
}

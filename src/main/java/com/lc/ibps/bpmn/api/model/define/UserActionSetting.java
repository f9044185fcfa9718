/*
 * Holds the action setting for one node event. The script type says which event it applies to, and
 * the item list holds the actions, each with its own target map and execution order.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.ScriptType;

/**
 * 
 * <pre> 
 * 描述：节点某个事件（开始、结束、创建、完成）的动作设置
 * </pre>
 */
public class UserActionSetting implements Serializable {

	private static final long serialVersionUID = -5710928736154620953L;

	private ScriptType scriptType;
	/**
	 * The list is returned exactly as stored; nothing here sorts the items by their sn.
	 */
	private List<UserActionSettingItem> actionSettingItems;

	public ScriptType getScriptType() {
		return scriptType;
	}

	public void setScriptType(ScriptType scriptType) {
		this.scriptType = scriptType;
	}

	public List<UserActionSettingItem> getActionSettingItems() {
		return actionSettingItems;
	}

	public void setActionSettingItems(List<UserActionSettingItem> actionSettingItems) {
		this.actionSettingItems = actionSettingItems;
	}
}

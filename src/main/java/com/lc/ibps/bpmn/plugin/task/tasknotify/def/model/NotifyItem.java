/*
 * One notification entry: comma-separated message types and the user assignment rules naming
 * recipients, both read and written by ProcNotifyPluginContext.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：通知项：消息类型（逗号分隔，如 inner,mail）和接收人的人员规则
 * </pre>
 */
public class NotifyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageTypes;
	/**
	 * Starts empty; the setter stores its argument as given, and the parsers replace this list
	 * rather than fill it.
	 */
	private List<UserAssignRule> userAssignRules = new ArrayList<UserAssignRule>();

	public String getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(String messageTypes) {
		this.messageTypes = messageTypes;
	}

	public List<UserAssignRule> getUserAssignRules() {
		return userAssignRules;
	}

	public void setUserAssignRules(List<UserAssignRule> userAssignRules) {
		this.userAssignRules = userAssignRules;
	}
}

/*
 * Holds a node's user assignment rules for UserAssignPluginContext and UserAssignPlugin.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：人员分配插件的定义：节点的人员规则
 * </pre>
 */
public class UserAssignPluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	private List<UserAssignRule> ruleList = new ArrayList<UserAssignRule>();

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}

	public void setRuleList(List<UserAssignRule> ruleList) {
		// Null becomes an empty list, so getRuleList never returns null and callers can call
		// isEmpty without a check.
		this.ruleList = ruleList == null ? new ArrayList<UserAssignRule>() : ruleList;
	}
}

/*
 * Defines a user-task node, adding jump rules and node variables to the base node definition.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;

/**
 * 
 * <pre> 
 * 描述：用户任务节点定义：在基础节点上增加跳转规则和节点变量
 * </pre>
 */
public class UserTaskNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 7846281934062957613L;

	/**
	 * Both lists start empty, and their getters return the live lists.
	 */
	private List<DefaultJumpRule> jumpRuleList = new ArrayList<DefaultJumpRule>();
	private List<IBpmVariableDefine> variableList = new ArrayList<IBpmVariableDefine>();

	public UserTaskNodeDefine() {
		// Subclasses such as the countersign node overwrite this type in their own constructors.
		setType(NodeType.USERTASK);
	}

	public List<DefaultJumpRule> getJumpRuleList() {
		return jumpRuleList;
	}

	/**
	 * Replaces the list reference outright; a null argument is stored as is.
	 */
	public void setJumpRuleList(List<DefaultJumpRule> jumpRuleList) {
		this.jumpRuleList = jumpRuleList;
	}

	public List<IBpmVariableDefine> getVariableList() {
		return variableList;
	}

	public void setVariableList(List<IBpmVariableDefine> variableList) {
		this.variableList = variableList;
	}
}

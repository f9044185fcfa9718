/*
 * Extends the user-task definition into a countersign node that holds its voting rule, its
 * privilege items and a parallel flag.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 
 * <pre> 
 * 描述：会签（多实例用户任务）节点定义：会签规则、特权和并行/串行方式
 * </pre>
 */
public class SignNodeDefine extends UserTaskNodeDefine {

	private static final long serialVersionUID = -5121893826093745390L;

	private SignRule signRule;
	/**
	 * Starts empty; the getter returns the live list rather than a copy.
	 */
	private List<PrivilegeItem> privilegeList = new ArrayList<PrivilegeItem>();
	private boolean parallel;

	public SignNodeDefine() {
		// Runs after the superclass constructor has already set USERTASK, so this call replaces
		// that type with SIGNTASK.
		setType(NodeType.SIGNTASK);
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(List<PrivilegeItem> privilegeList) {
		this.privilegeList = privilegeList;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}

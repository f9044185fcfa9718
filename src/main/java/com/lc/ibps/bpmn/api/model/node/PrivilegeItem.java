/*
 * Pairs one countersign privilege mode with the user assignment rules that decide who holds that
 * privilege.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.PrivilegeMode;

/**
 * 
 * <pre> 
 * 描述：会签特权项：特权模式和拥有该特权的人员规则
 * </pre>
 */
public class PrivilegeItem implements Serializable {

	private static final long serialVersionUID = -2984461027655329874L;

	private PrivilegeMode privilegeMode;
	/**
	 * Starts as an empty list, so the getter never returns null unless the setter was given null;
	 * the getter hands out the live list, not a copy.
	 */
	private List<UserAssignRule> userRuleList = new ArrayList<UserAssignRule>();

	public PrivilegeMode getPrivilegeMode() {
		return privilegeMode;
	}

	public void setPrivilegeMode(PrivilegeMode privilegeMode) {
		this.privilegeMode = privilegeMode;
	}

	public List<UserAssignRule> getUserRuleList() {
		return userRuleList;
	}

	public void setUserRuleList(List<UserAssignRule> userRuleList) {
		this.userRuleList = userRuleList;
	}
}

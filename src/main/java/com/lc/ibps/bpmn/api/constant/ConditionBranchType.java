/*
 * Lists condition-branch kinds. Only the rule type exists, with key rule and a Chinese label.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：条件分支类型
 * </pre>
 */
public enum ConditionBranchType {
	/** 规则 */
	RULE("rule", "规则");

	private final String key;
	private final String value;

	ConditionBranchType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}

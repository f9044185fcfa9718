/*
 * Holds the task approval actions as key and label pairs; agree is the only constant.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：任务审批动作
 * </pre>
 */
public enum TaskActionType {
	/** 同意 */
	AGREE("agree", "同意");

	private final String key;
	private final String value;

	TaskActionType(String key, String value) {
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

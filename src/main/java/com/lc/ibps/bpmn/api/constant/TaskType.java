/*
 * Holds the task kinds as key and label pairs, with normal as the only constant and no lookup by
 * key.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：任务类型（任务状态 STATUS_ 保存枚举名）
 * </pre>
 */
public enum TaskType {
	/** 普通任务 */
	NORMAL("normal", "普通任务");

	private final String key;
	private final String value;

	TaskType(String key, String value) {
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

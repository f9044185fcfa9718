/*
 * Process jump kinds. Only the common jump is defined, with key common and a Chinese label.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：流程跳转类型
 * </pre>
 */
public enum JumpType {
	/** 普通跳转 */
	COMMON("common", "普通跳转");

	private final String key;
	private final String value;

	JumpType(String key, String value) {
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

/*
 * Marks whether an aspect runs before or after its target. Each constant pairs a key with a
 * Chinese label.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：切面类型（前置/后置）
 * </pre>
 */
public enum AopType {
	/** 前置 */
	PREV("prev", "前置"),
	/** 后置 */
	POST("post", "后置");

	private final String key;
	private final String value;

	AopType(String key, String value) {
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

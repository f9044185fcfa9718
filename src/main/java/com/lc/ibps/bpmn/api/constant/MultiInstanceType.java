/*
 * Tells whether a node is single-instance, sequential or parallel. BpmTaskIdentityUtil treats any
 * value other than NO, including null, as multi-instance when it picks the assignee.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：多实例类型
 * </pre>
 */
public enum MultiInstanceType {
	/** 非多实例 */
	NO("no", "非多实例"),
	/** 串行 */
	SEQUENTIAL("sequential", "串行"),
	/** 并行 */
	PARALLEL("parallel", "并行");

	private final String key;
	private final String value;

	MultiInstanceType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 根据键（不区分大小写）取枚举，找不到时返回 null。
	 */
	public static MultiInstanceType fromKey(String key) {
		for (MultiInstanceType item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

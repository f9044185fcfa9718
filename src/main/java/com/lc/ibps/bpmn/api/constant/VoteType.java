/*
 * Enumerates how a countersign vote is counted, by number of votes or by percentage, with a
 * case-insensitive fromKey that yields null when no key matches.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：会签投票类型
 * </pre>
 */
public enum VoteType {
	/** 票数 */
	AMOUNT("amount", "票数"),
	/** 百分比 */
	PERCENT("percent", "百分比");

	private final String key;
	private final String value;

	VoteType(String key, String value) {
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
	public static VoteType fromKey(String key) {
		for (VoteType item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

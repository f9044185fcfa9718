/*
 * Chooses how a sign-off continues: wait for every participant or proceed directly. fromKey maps a
 * key back to a constant and returns null for a null or unknown key.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：会签后续处理模式
 * </pre>
 */
public enum FollowMode {
	/** 等待所有人处理完 */
	COMPLETE("complete", "等待所有人处理完"),
	/** 直接处理 */
	DIRECT("direct", "直接处理");

	private final String key;
	private final String value;

	FollowMode(String key, String value) {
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
	public static FollowMode fromKey(String key) {
		for (FollowMode item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

/*
 * Enumerates the countersign privilege modes, each pairing a stored key with a display label;
 * fromKey maps a key back to its constant regardless of case.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：会签特权模式
 * </pre>
 */
public enum PrivilegeMode {
	/** 所有特权 */
	ALL("all", "所有特权"),
	/** 直接处理 */
	DIRECT("direct", "直接处理"),
	/** 一票制 */
	ONETICKET("oneticket", "一票制"),
	/** 允许补签 */
	ALLOW_ADD_SIGN("allowAddSign", "允许补签");

	private final String key;
	private final String value;

	PrivilegeMode(String key, String value) {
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
	public static PrivilegeMode fromKey(String key) {
		for (PrivilegeMode item : values()) {
			// Matching ignores case, so oneticket and ONETICKET both give ONETICKET; a null or
			// unknown key ends in null.
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

/*
 * Says whether a sign-off outcome is decided by agree votes or by oppose votes.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：会签决策类型（按同意票或反对票决定结果），键与投票的动作名相同
 * </pre>
 */
public enum DecideType {
	/** 同意票决 */
	AGREE("agree", "同意票决"),
	/** 反对票决 */
	OPPOSE("oppose", "反对票决");

	private final String key;
	private final String value;

	DecideType(String key, String value) {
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
	public static DecideType fromKey(String key) {
		// Any other key returns null. For example, abandon matches no constant here even though it
		// is a vote status elsewhere.
		for (DecideType item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

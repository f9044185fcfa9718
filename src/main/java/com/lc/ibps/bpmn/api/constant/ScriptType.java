/*
 * Enumerates the node event script kinds (start, end, task create, task complete) as key and label
 * pairs, with a case-insensitive fromKey that returns null for a null or unknown key.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：节点事件脚本类型
 * </pre>
 */
public enum ScriptType {
	/** 开始脚本 */
	START("start", "开始脚本"),
	/** 结束脚本 */
	END("end", "结束脚本"),
	/** 任务创建脚本 */
	CREATE("create", "任务创建脚本"),
	/** 任务完成脚本 */
	COMPLETE("complete", "任务完成脚本");

	private final String key;
	private final String value;

	ScriptType(String key, String value) {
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
	public static ScriptType fromKey(String key) {
		for (ScriptType item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

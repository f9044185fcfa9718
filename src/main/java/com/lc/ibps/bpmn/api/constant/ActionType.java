/*
 * Lists task-handling actions. Each constant pairs a key with a Chinese label, and fromKey turns a
 * key back into a constant.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：任务处理动作类型
 * </pre>
 */
public enum ActionType {
	/** 审批 */
	APPROVE("approve", "审批"),
	/** 驳回 */
	REJECT("reject", "驳回"),
	/** 驳回上一步 */
	REJECT_TO_PREVIOUS("rejectToPrevious", "驳回上一步"),
	/** 驳回发起人 */
	REJECT_TO_START("rejectToStart", "驳回发起人"),
	/** 驳回指定节点 */
	REJECT_TO_NODE("rejectToNode", "驳回指定节点"),
	/** 撤回 */
	REVOKE("revoke", "撤回"),
	/** 触发流程 */
	TRIGGER("trigger", "触发流程"),
	/** 终止流程 */
	END_PROCESS("endProcess", "终止流程"),
	/** 自定义动作 */
	CUSTOM("custom", "自定义动作"),
	/** 其他 */
	OTHER("other", "其他");

	private final String key;
	private final String value;

	ActionType(String key, String value) {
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
	public static ActionType fromKey(String key) {
		// Scans every constant and matches case-insensitively, so rejecttostart yields
		// REJECT_TO_START. A null key matches nothing and returns null.
		for (ActionType item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

/*
 * Statuses recorded on approval entries: waiting, plain actions, rejections, sign-off results, and
 * system outcomes such as skip, auto task or sub-process call. Each constant pairs a key with a
 * Chinese label. fromKey matches keys case-insensitively, so both the lower-case manualend key and
 * an action name like rejectToStart resolve.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：节点（审批记录）状态；任务完成时审批记录的状态即动作名，所以每个任务动作名都有对应的键
 * </pre>
 */
public enum NodeStatus {
	/** 待审批 */
	PENDING("pending", "待审批"),
	/** 提交 */
	START("start", "提交"),
	/** 同意 */
	AGREE("agree", "同意"),
	/** 反对 */
	OPPOSE("oppose", "反对"),
	/** 弃权 */
	ABANDON("abandon", "弃权"),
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
	/** 自定义动作 */
	CUSTOM("custom", "自定义动作"),
	/** 跳过 */
	SKIP("skip", "跳过"),
	/** 完成 */
	COMPLETE("complete", "完成"),
	/** 人工终止 */
	MANUAL_END("manualend", "人工终止"),
	/** 自动任务 */
	AUTOTASK("autoTask", "自动任务"),
	/** 调用子流程 */
	CALL_SUB_PROC("callSubProc", "调用子流程"),
	/** 会签通过 */
	SIGN_PASS("signPass", "会签通过"),
	/** 会签不通过 */
	SIGN_NO_PASS("signNoPass", "会签不通过"),
	/** 同意(会签通过取消) */
	AGREE_SIGN_PASS_CANCEL("agreeSignPassCancel", "同意(会签通过取消)"),
	/** 反对(会签不通过取消) */
	OPPOSE_SIGN_NOPASS_CANCEL("opposeSignNoPassCancel", "反对(会签不通过取消)");

	private final String key;
	private final String value;

	NodeStatus(String key, String value) {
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
	public static NodeStatus fromKey(String key) {
		// Because case is ignored, MANUALEND, manualEnd and manualend all give MANUAL_END. A null
		// or unmatched key returns null.
		for (NodeStatus item : values()) {
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

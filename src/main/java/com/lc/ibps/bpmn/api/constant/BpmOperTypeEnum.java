/*
 * Names the operation kinds written to the process operation log, covering start, end,
 * sub-process, suspend, data and rejection events. Each constant pairs a key with a Chinese label.
 * Unlike several enums beside it, it offers no fromKey lookup.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：流程操作日志类型
 * </pre>
 */
public enum BpmOperTypeEnum {
	/** 启动流程 */
	START("start", "启动流程"),
	/** 保存草稿 */
	SAVE_DRAFT("saveDraft", "保存草稿"),
	/** 流程结束 */
	END("end", "流程结束"),
	/** 人工终止 */
	MANUAL_END("manualEnd", "人工终止"),
	/** 外部子流程启动 */
	CALL_START("callStart", "外部子流程启动"),
	/** 外部子流程结束 */
	CALL_END("callEnd", "外部子流程结束"),
	/** 内嵌子流程结束 */
	SUB_END("subEnd", "内嵌子流程结束"),
	/** 挂起 */
	SUSPEND("suspend", "挂起"),
	/** 恢复 */
	RECOVER("recover", "恢复"),
	/** 删除实例 */
	DROP_INST("dropInst", "删除实例"),
	/** 清除数据 */
	CLEAN_DATA("cleanData", "清除数据"),
	/** 查看审批历史 */
	FLOW_HISTORY("flowHistory", "查看审批历史"),
	/** 转办 */
	SHFIT("shfit", "转办"),
	/** 撤回 */
	REVOKE("revoke", "撤回"),
	/** 驳回 */
	REJECT("reject", "驳回"),
	/** 驳回上一步 */
	REJECT_TO_PREVIOUS("rejectToPrevious", "驳回上一步"),
	/** 驳回发起人 */
	REJECT_TO_START("rejectToStart", "驳回发起人"),
	/** 驳回指定节点 */
	REJECT_TO_NODE("rejectToNode", "驳回指定节点");

	/**
	 * Machine key of the operation, such as start or callEnd.
	 */
	private final String key;
	/**
	 * Chinese label shown for the operation.
	 */
	private final String value;

	BpmOperTypeEnum(String key, String value) {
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

/*
 * Enumerates process instance states as key and label pairs; there is no lookup by key, so callers
 * compare against getKey() themselves.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：流程实例状态
 * </pre>
 */
public enum ProcInstStatus {
	/** 草稿 */
	STATUS_DRAFT("draft", "草稿"),
	/** 运行中 */
	STATUS_RUNNING("running", "运行中"),
	/** 挂起 */
	STATUS_SUSPEND("suspend", "挂起"),
	/** 结束 */
	STATUS_END("end", "结束"),
	/** 人工结束 */
	STATUS_MANUAL_END("manualend", "人工结束");

	private final String key;
	private final String value;

	ProcInstStatus(String key, String value) {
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

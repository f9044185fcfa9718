/*
 * Event kinds for process notifications. Only the process-end event is defined, with key endEvent.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：流程通知的事件类型
 * </pre>
 */
public enum EventType {
	/** 流程结束事件 */
	END_EVENT("endEvent", "流程结束事件");

	private final String key;
	private final String value;

	EventType(String key, String value) {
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

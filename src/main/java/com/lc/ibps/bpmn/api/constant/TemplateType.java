/*
 * Enumerates the message template kinds for process reminders and carbon copies, each as a key and
 * display label pair. There is no lookup by key, so a stored key has to be matched against
 * getKey() by the caller.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：消息模板类型
 * </pre>
 */
public enum TemplateType {
	/** 审批提醒 */
	BPMN_APPROVAL("bpmnApproval", "审批提醒"),
	/** 驳回提醒 */
	BPMN_BACK("bpmnBack", "驳回提醒"),
	/** 撤回提醒 */
	BPMN_RECOVER("bpmnRecover", "撤回提醒"),
	/** 代理任务提醒 */
	BPMN_AGENT("bpmnAgent", "代理任务提醒"),
	/** 转办提醒 */
	BPMN_DELEGATE("bpmnDelegate", "转办提醒"),
	/** 流程结束提醒 */
	PROCESS_END("processEnd", "流程结束提醒"),
	/** 任务完成抄送 */
	TASK_COMPLETE("taskComplete", "任务完成抄送"),
	/** 流程抄送 */
	BPM_CARBON_COPY("bpmCarbonCopy", "流程抄送");

	private final String key;
	private final String value;

	TemplateType(String key, String value) {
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

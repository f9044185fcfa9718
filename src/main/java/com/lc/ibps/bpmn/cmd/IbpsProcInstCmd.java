/*
 * Carries the data for starting a process instance or saving a draft. It adds to the base action
 * command a definition reference in three forms and an instance subject. Which of procDefId,
 * flowKey and bpmnDefId is used is decided by the code that reads the command; this class only
 * stores the values.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;

/**
 * 
 * <pre> 
 * 描述：启动流程（或保存草稿）的命令：流程定义由 procDefId、flowKey、bpmnDefId 之一指定。
 * </pre>
 */
public class IbpsProcInstCmd extends BaseActionCmd implements ProcInstCmd {

	private static final long serialVersionUID = -3457813271234523658L;

	/** 流程定义ID */
	private String procDefId;
	/** 流程定义key */
	private String flowKey;
	/** 引擎的流程定义ID */
	private String bpmnDefId;
	/** 流程实例主题 */
	private String subject;

	@Override
	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	@Override
	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	@Override
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}

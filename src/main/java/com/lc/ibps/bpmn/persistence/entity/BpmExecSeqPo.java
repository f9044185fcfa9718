/*
 * Persistence entity, keyed by a String id through AbstractPo, that records one step from a source
 * execution (with its process execution) to a target execution, tagged with a task ID. All four
 * fields are plain strings read and written only through the paired getters and setters, and no
 * method checks or links them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程执行路径 实体对象
 * </pre>
 */
public class BpmExecSeqPo extends AbstractPo<String> {

	private static final long serialVersionUID = 17325264634716321L;

	/** 源执行ID */
	protected String srcExecId;
	/** 源流程执行ID */
	protected String srcProcExecId;
	/** 目标执行ID */
	protected String targetExecId;
	/** 任务ID */
	protected String taskId;

	public String getSrcExecId() {
		return srcExecId;
	}

	public void setSrcExecId(String srcExecId) {
		this.srcExecId = srcExecId;
	}

	public String getSrcProcExecId() {
		return srcProcExecId;
	}

	public void setSrcProcExecId(String srcProcExecId) {
		this.srcProcExecId = srcProcExecId;
	}

	public String getTargetExecId() {
		return targetExecId;
	}

	public void setTargetExecId(String targetExecId) {
		this.targetExecId = targetExecId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}

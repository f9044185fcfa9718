/*
 * Persistence entity for one pending-work entry: a task, its process definition and a typed
 * executor. executor and type are plain strings with no check between them, so type must be set to
 * match whatever kind of ID executor holds.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：任务待办 实体对象
 * </pre>
 */
public class BpmTaskPenddingPo extends AbstractPo<String> {

	private static final long serialVersionUID = -8173001634540528118L;

	/** 任务ID */
	protected String taskId;
	/** 流程定义ID */
	protected String procDefId;
	/** 待办人ID */
	protected String executor;
	/** 待办人类型 */
	protected String type;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

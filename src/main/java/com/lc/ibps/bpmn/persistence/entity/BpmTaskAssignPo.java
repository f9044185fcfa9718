/*
 * Persistence entity for one candidate of a task, naming the task and process instance it belongs
 * to, a candidate type and the candidate's ID in executor. Both type and executor are free
 * strings: nothing here restricts type to particular values or checks that executor holds the kind
 * of ID the type implies.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：任务候选人 实体对象
 * </pre>
 */
public class BpmTaskAssignPo extends AbstractPo<String> {

	private static final long serialVersionUID = -2245086530218452276L;

	/** 任务ID */
	protected String taskId;
	/** 流程实例ID */
	protected String procInstId;
	/** 候选人类型（employee或组类型：org/position/role/group） */
	protected String type;
	/** 候选人ID */
	protected String executor;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

}

/*
 * Persistence entity for one receiver of a task change, linked to its parent change by
 * taskChangeId and identified by a type and an executor ID. BpmTaskChangePo holds a list of these.
 * executorName is display data set by callers and is not derived from executor here.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：任务变更接收人 实体对象
 * </pre>
 */
public class BpmTaskChangeAssignPo extends AbstractPo<String> {

	private static final long serialVersionUID = 7466101987102316743L;

	/** 任务变更ID */
	protected String taskChangeId;
	/** 接收人类型 */
	protected String type;
	/** 接收人ID */
	protected String executor;
	/** 接收人名称（非持久化） */
	protected String executorName;

	public String getTaskChangeId() {
		return taskChangeId;
	}

	public void setTaskChangeId(String taskChangeId) {
		this.taskChangeId = taskChangeId;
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

	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

}

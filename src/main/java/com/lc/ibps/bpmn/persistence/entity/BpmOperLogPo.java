/*
 * Persistence entity for one process operation log entry, linking an operation type and its
 * content to a process definition (by ID and key), an instance and a task given by ID, key and
 * name. The task name and key are stored as separate strings, so they are not looked up from
 * taskId here. operTypeTimes is a count with no link to the other fields in this class.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程操作日志 实体对象
 * </pre>
 */
public class BpmOperLogPo extends AbstractPo<String> {

	private static final long serialVersionUID = 655939038485286949L;

	/** 流程定义ID */
	protected String procDefId;
	/** 流程定义key */
	protected String procDefKey;
	/** 流程实例ID */
	protected String procInstId;
	/** 任务ID */
	protected String taskId;
	/** 任务节点key */
	protected String taskKey;
	/** 任务名称 */
	protected String taskName;
	/** 操作类型 */
	protected String operType;
	/** 操作内容 */
	protected String content;
	/** 该操作类型的次数（统计，非持久化） */
	protected Integer operTypeTimes;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Boxed Integer that stays null unless a counting query or caller sets it, so a null here
	 * means no count was filled in, not zero.
	 */
	public Integer getOperTypeTimes() {
		return operTypeTimes;
	}

	public void setOperTypeTimes(Integer operTypeTimes) {
		this.operTypeTimes = operTypeTimes;
	}

}

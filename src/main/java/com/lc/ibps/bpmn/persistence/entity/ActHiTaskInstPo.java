/*
 * Mutable holder for one historic task record, extending AbstractPo with String as its type
 * argument. Fields are set and read through plain accessors with no validation, conversion or link
 * between them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：ACT_HI_TASKINST 实体对象
 * </pre>
 */
public class ActHiTaskInstPo extends AbstractPo<String> {

	/**
	 * Changing serialVersionUID makes previously serialized instances of this class fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 23466610082601830L;

	/** 流程定义ID */
	protected String procDefId;
	/** 节点ID */
	protected String taskDefKey;
	/** 流程实例ID */
	protected String procInstId;
	/** 执行ID */
	protected String executionId;
	/** 名称 */
	protected String name;
	/** 父任务ID */
	protected String parentTaskId;
	/** 描述 */
	protected String description;
	/** 所属人 */
	protected String owner;
	/** 执行人 */
	protected String assignee;
	/** 开始时间 */
	protected Date startTime;
	/** 签收时间 */
	protected Date claimTime;
	/** 结束时间 */
	protected Date endTime;
	/** 持续时间 */
	protected Long duration;
	/** 删除原因 */
	protected String deleteReason;
	/** 优先级 */
	protected Integer priority;
	/** 到期时间 */
	protected Date dueDate;
	/** 表单KEY */
	protected String formKey;
	/** 分类 */
	protected String category;
	/** 租户ID */
	protected String tenantId;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getTaskDefKey() {
		return taskDefKey;
	}

	public void setTaskDefKey(String taskDefKey) {
		this.taskDefKey = taskDefKey;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * executionId, procInstId and procDefId are stored as given; no check ties them to one
	 * another.
	 */
	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentTaskId() {
		return parentTaskId;
	}

	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	/**
	 * The Date setters and getters share the caller's object without copying, so changing a Date
	 * after setting it also changes this record.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getClaimTime() {
		return claimTime;
	}

	public void setClaimTime(Date claimTime) {
		this.claimTime = claimTime;
	}

	/**
	 * endTime and deleteReason are independent; nothing here requires one when the other is set.
	 */
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * duration is a Long that stays null until set; this class never computes it from startTime
	 * and endTime.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	/**
	 * priority is boxed and may be null, so unboxing it into an int throws NullPointerException
	 * when it is unset.
	 */
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * dueDate is shared by reference like the other Date fields.
	 */
	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}

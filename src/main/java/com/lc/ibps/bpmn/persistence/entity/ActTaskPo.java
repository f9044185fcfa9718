/*
 * Mutable holder for one runtime task record, extending AbstractPo with String as its type
 * argument, whose accessors store and return values unchanged, with no checks between fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_TASK 实体对象
 * </pre>
 */
public class ActTaskPo extends AbstractPo<String> {

	/**
	 * Changing serialVersionUID makes previously serialized instances of this class fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 59824860681434964L;

	/** 版本 */
	protected Integer rev;
	/** 执行ID */
	protected String executionId;
	/** 流程实例ID */
	protected String procInstId;
	/** 流程定义ID */
	protected String procDefId;
	/** 名称 */
	protected String name;
	/** 父任务ID */
	protected String parentTaskId;
	/** 描述 */
	protected String description;
	/** 节点ID */
	protected String taskDefKey;
	/** 所属人 */
	protected String owner;
	/** 执行人 */
	protected String assignee;
	/** 委托状态 */
	protected String delegation;
	/** 优先级 */
	protected Integer priority;
	/** 到期时间 */
	protected Date dueDate;
	/** 分类 */
	protected String category;
	/** 挂起状态 */
	protected Integer suspensionState;
	/** 租户ID */
	protected String tenantId;
	/** 表单KEY */
	protected String formKey;

	/**
	 * rev is boxed, so an unset value reads as null rather than zero.
	 */
	public Integer getRev() {
		return rev;
	}

	public void setRev(Integer rev) {
		this.rev = rev;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * parentTaskId may stay null; no link to another task is checked here.
	 */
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

	public String getTaskDefKey() {
		return taskDefKey;
	}

	public void setTaskDefKey(String taskDefKey) {
		this.taskDefKey = taskDefKey;
	}

	/**
	 * owner and assignee are independent; setting assignee leaves owner as it was, and the
	 * reverse.
	 */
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
	 * delegation is a free String; this class defines no allowed values for it.
	 */
	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	/**
	 * priority and suspensionState are Integer, so unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * The Date passed in is kept by reference, so later changes to it by the caller show through
	 * this getter.
	 */
	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getSuspensionState() {
		return suspensionState;
	}

	public void setSuspensionState(Integer suspensionState) {
		this.suspensionState = suspensionState;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * formKey is stored as given; nothing here checks it against taskDefKey or procDefId.
	 */
	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

}

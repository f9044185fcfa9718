/*
 * Records a single supervision event: which task of which process definition and instance was
 * supervised, which user it concerned, when it happened and its type code. An instance is either
 * filled through setters after the no-argument constructor or built in one step with the
 * all-fields constructor.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：任务督办记录 实体对象
 * </pre>
 */
public class BpmTaskSuperviseRecPo extends AbstractPo<String> {

	private static final long serialVersionUID = 2580093521871230913L;

	/** 流程定义ID */
	protected String procDefId;
	/** 任务ID */
	protected String taskId;
	/** 督办时间 */
	protected Date superviseTime;
	/** 被督办人ID */
	protected String userId;
	/** 流程实例ID */
	protected String procInstId;
	/** 督办类型（1督办，2到期处理） */
	protected Long superviseType;

	public BpmTaskSuperviseRecPo() {
	}

	/**
	 * Assigns the key directly to the id field inherited from AbstractPo, so a record built this
	 * way already has its id. The arguments follow the field declaration order, with id first.
	 */
	public BpmTaskSuperviseRecPo(String id, String procDefId, String taskId, Date superviseTime, String userId, String procInstId, Long superviseType) {
		this.id = id;
		this.procDefId = procDefId;
		this.taskId = taskId;
		this.superviseTime = superviseTime;
		this.userId = userId;
		this.procInstId = procInstId;
		this.superviseType = superviseType;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Date getSuperviseTime() {
		return superviseTime;
	}

	public void setSuperviseTime(Date superviseTime) {
		this.superviseTime = superviseTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * superviseType is a boxed Long, so compare it with equals; == on two Long objects compares
	 * references.
	 */
	public Long getSuperviseType() {
		return superviseType;
	}

	public void setSuperviseType(Long superviseType) {
		this.superviseType = superviseType;
	}

}

/*
 * Persistence entity for one reminder that was sent: the process definition, instance and task it
 * concerns, the user and the time, and a Short reminder type. remindTimes is a count that no other
 * field here feeds; it stays null unless a counting query or caller sets it. The class has no
 * logic beyond its paired getters and setters.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：任务催办记录 实体对象
 * </pre>
 */
public class BpmTaskReminderRecPo extends AbstractPo<String> {

	private static final long serialVersionUID = 6129460381127714265L;

	/** 流程定义ID */
	protected String procDefId;
	/** 流程实例ID */
	protected String procInstId;
	/** 任务ID */
	protected String taskId;
	/** 催办人ID */
	protected String userId;
	/** 催办时间 */
	protected Date remindTime;
	/** 催办类型 */
	protected Short remindType;
	/** 催办次数（统计）（非持久化） */
	protected Integer remindTimes;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	/**
	 * Boxed Short that is null until set; compare values with equals or after a null check and
	 * unboxing.
	 */
	public Short getRemindType() {
		return remindType;
	}

	public void setRemindType(Short remindType) {
		this.remindType = remindType;
	}

	public Integer getRemindTimes() {
		return remindTimes;
	}

	public void setRemindTimes(Integer remindTimes) {
		this.remindTimes = remindTimes;
	}

}

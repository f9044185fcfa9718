/*
 * Persistence entity for a task change such as a transfer or proxy, recording the task by ID,
 * name, subject and node, its instance, the owner, the actual executor, the change type and
 * status, a comment and the completion or cancel time. Receivers of the change travel in a list of
 * BpmTaskChangeAssignPo, and delBeforeSave tells the saver whether to drop existing receiver rows
 * first. The owner and executor names are display data filled by callers. No method links status
 * to completeTime or cancelTime, so code that changes status must also set the matching time.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务变更（转办/代理） 实体对象
 * </pre>
 */
public class BpmTaskChangePo extends AbstractPo<String> {

	private static final long serialVersionUID = -5021735119683722870L;

	/** 任务ID */
	protected String taskId;
	/** 任务名称 */
	protected String taskName;
	/** 任务标题 */
	protected String taskSubject;
	/** 节点ID */
	protected String nodeId;
	/** 流程实例ID */
	protected String procInstId;
	/** 任务所属人ID */
	protected String ownerId;
	/** 实际执行人ID */
	protected String executorId;
	/** 变更类型（shift转办/assignee代理） */
	protected String changeType;
	/** 状态（running/finish/cancel） */
	protected String status;
	/** 说明 */
	protected String comment;
	/** 完成时间 */
	protected Date completeTime;
	/** 撤销时间 */
	protected Date cancelTime;
	/** 所属人名称（非持久化） */
	protected String ownerName;
	/** 执行人名称（非持久化） */
	protected String executorName;
	/** 变更的接收人（非持久化） */
	protected List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList;
	/** 保存前是否删除原接收人（非持久化） */
	protected boolean delBeforeSave;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskSubject() {
		return taskSubject;
	}

	public void setTaskSubject(String taskSubject) {
		this.taskSubject = taskSubject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * Unlike BpmTaskPo, whose ownerId starts as "0", this field has no default and starts null.
	 */
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	/**
	 * Any string is accepted; the setter does not check it against the expected states.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public Date getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(Date cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

	/**
	 * Null until set because the list is never created here; guard before adding receivers.
	 */
	public List<BpmTaskChangeAssignPo> getBpmTaskChangeAssignPoList() {
		return bpmTaskChangeAssignPoList;
	}

	public void setBpmTaskChangeAssignPoList(List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList) {
		this.bpmTaskChangeAssignPoList = bpmTaskChangeAssignPoList;
	}

	/**
	 * Defaults to false, unlike BpmOperNotifyPo where the same flag starts true, so a new change
	 * does not ask for existing receivers to be removed unless the caller sets it.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

}

/*
 * Records one approval step on a process task: the definition, the instance and parent instance,
 * the node, who acted, with what status and opinion, when the step finished and how long it took.
 * It meets IBpmTaskApproval through plain getters and setters with no logic. Qualified executors
 * are held twice, as a JSON string and as a typed list. The two forms are set independently, so
 * code that fills one must also fill the other if both are read.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程审批记录 实体对象
 * </pre>
 */
public class BpmApprovePo extends AbstractPo<String> implements IBpmTaskApproval {

	private static final long serialVersionUID = 70615065249474132L;

	/** 流程定义ID */
	protected String procDefId;
	/** 父实例ID */
	protected String supInstId;
	/** 流程实例ID */
	protected String procInstId;
	/** 任务ID */
	protected String taskId;
	/** 节点ID */
	protected String taskKey;
	/** 节点名称 */
	protected String taskName;
	/** 审批状态 */
	protected String status;
	/** 审批人 */
	protected String auditor;
	/** 审批人名称 */
	protected String auditorName;
	/** 审批意见 */
	protected String opinion;
	/** 有审批资格的人(JSON) */
	protected String qualfieds;
	/** 完成时间 */
	protected Date completeTime;
	/** 审批用时(ms) */
	protected Long durMs;
	/** 是否干预 */
	protected Short interpose;
	/** 状态名称 */
	protected String statusName;
	/** 会签批次 */
	protected String batch;
	/** 是否子流程节点 */
	protected boolean callSub;
	/** 有审批资格的人 */
	protected List<QualifiedExecutor> qualifiedExecutor;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getSupInstId() {
		return supInstId;
	}

	public void setSupInstId(String supInstId) {
		this.supInstId = supInstId;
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

	/**
	 * status and statusName are separate fields, and setting the status does not derive or update
	 * the display name.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getAuditorName() {
		return auditorName;
	}

	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The accessor name keeps the field's spelling as it stands, so any mapping or JSON binding
	 * keyed on this property must use the same spelling.
	 */
	public String getQualfieds() {
		return qualfieds;
	}

	public void setQualfieds(String qualfieds) {
		this.qualfieds = qualfieds;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	/**
	 * The duration is a boxed Long in milliseconds that stays null until set, so unboxing it
	 * without a check throws NullPointerException.
	 */
	public Long getDurMs() {
		return durMs;
	}

	public void setDurMs(Long durMs) {
		this.durMs = durMs;
	}

	/**
	 * Unlike the interpose flag on the execution record, this one has no default and is null on a
	 * new object.
	 */
	public Short getInterpose() {
		return interpose;
	}

	public void setInterpose(Short interpose) {
		this.interpose = interpose;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	/**
	 * This is a primitive, so it reads false until set and can never be null.
	 */
	public boolean isCallSub() {
		return callSub;
	}

	public void setCallSub(boolean callSub) {
		this.callSub = callSub;
	}

	public List<QualifiedExecutor> getQualifiedExecutor() {
		return qualifiedExecutor;
	}

	public void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor) {
		this.qualifiedExecutor = qualifiedExecutor;
	}

}

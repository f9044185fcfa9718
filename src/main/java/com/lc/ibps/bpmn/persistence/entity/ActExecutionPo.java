/*
 * Mutable holder for one execution record, extending AbstractPo with String as its type argument.
 * Each field has a plain getter and setter that neither validate nor convert, so whatever the
 * mapper or a caller sets is returned as is.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION 实体对象
 * </pre>
 */
public class ActExecutionPo extends AbstractPo<String> {

	/**
	 * Changing serialVersionUID makes previously serialized instances of this class fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 11591057936315626L;

	/** 版本 */
	protected Integer rev;
	/** 流程实例ID */
	protected String procInstId;
	/** 业务主键 */
	protected String businessKey;
	/** 父执行ID */
	protected String parentId;
	/** 流程定义ID */
	protected String procDefId;
	/** 上级执行ID */
	protected String superExec;
	/** 节点ID */
	protected String actId;
	/** 是否激活 */
	protected Integer isActive;
	/** 是否并发 */
	protected Integer isConcurrent;
	/** 是否范围 */
	protected Integer isScope;
	/** 是否事件范围 */
	protected Integer isEventScope;
	/** 挂起状态 */
	protected Integer suspensionState;
	/** 租户ID */
	protected String tenantId;
	/** 名称 */
	protected String name;

	/**
	 * rev and the other Integer fields are boxed, so they may hold null; unboxing a null into an
	 * int throws NullPointerException.
	 */
	public Integer getRev() {
		return rev;
	}

	public void setRev(Integer rev) {
		this.rev = rev;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	/**
	 * parentId and superExec are separate fields; setting one does not touch the other, and no
	 * check ties them to procInstId.
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getSuperExec() {
		return superExec;
	}

	public void setSuperExec(String superExec) {
		this.superExec = superExec;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	/**
	 * isActive, isConcurrent, isScope and isEventScope are kept as Integer, not boolean, so
	 * callers compare numbers and must allow for null.
	 */
	public Integer getIsActive() {
		return isActive;
	}

	public void setIsActive(Integer isActive) {
		this.isActive = isActive;
	}

	public Integer getIsConcurrent() {
		return isConcurrent;
	}

	public void setIsConcurrent(Integer isConcurrent) {
		this.isConcurrent = isConcurrent;
	}

	public Integer getIsScope() {
		return isScope;
	}

	public void setIsScope(Integer isScope) {
		this.isScope = isScope;
	}

	public Integer getIsEventScope() {
		return isEventScope;
	}

	public void setIsEventScope(Integer isEventScope) {
		this.isEventScope = isEventScope;
	}

	/**
	 * suspensionState is a plain Integer with no constants or range check in this class.
	 */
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

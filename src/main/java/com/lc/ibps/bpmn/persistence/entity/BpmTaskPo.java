/*
 * Persistence entity for a process task and the IBpmTask implementation, holding the platform task
 * record alongside the engine's task, execution, definition and instance IDs. Suspension is stored
 * as an Integer meant to hold SUSPEND or UNSUSPEND, while locking is stored as a lock user and a
 * lock time, and getLockState derives LOCK or UNLOCK from the lock user alone. Fields marked
 * non-persisted carry data that callers fill in: names, the transfer flag, an AuthorizeRightVo,
 * two BpmIdentity lists and a SkipRes. Defaults differ: ownerId starts as "0", allowShfit as "Y",
 * skipResult as a new SkipRes, and every other field as null.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程任务 实体对象
 * </pre>
 */
public class BpmTaskPo extends AbstractPo<String> implements IBpmTask {

	private static final long serialVersionUID = 1708252147316532591L;

	/** 挂起状态：挂起 */
	public static final Integer SUSPEND = 2;
	/** 挂起状态：正常 */
	public static final Integer UNSUSPEND = 1;
	/** 锁定状态：锁定 */
	public static final int LOCK = 1;
	/** 锁定状态：未锁定 */
	public static final int UNLOCK = 0;

	/** 任务名称 */
	protected String name;
	/** 任务标题 */
	protected String subject;
	/** 流程实例ID */
	protected String procInstId;
	/** 引擎任务ID */
	protected String taskId;
	/** 引擎执行ID */
	protected String execId;
	/** 节点ID */
	protected String nodeId;
	/** 流程定义ID */
	protected String procDefId;
	/** 流程定义key */
	protected String procDefKey;
	/** 流程定义名称 */
	protected String procDefName;
	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 引擎流程实例ID */
	protected String bpmnInstId;
	/** 任务所属人ID（0或空为无） */
	protected String ownerId = "0";
	/** 任务类型状态 */
	protected String status;
	/** 优先级 */
	protected Integer priority;
	/** 到期时间 */
	protected Date dueTime;
	/** 挂起状态（1正常，2挂起） */
	protected Integer suspendState;
	/** 父任务ID */
	protected String parentId;
	/** 流程分类ID */
	protected String typeId;
	/** 锁定人ID（0或空为未锁定） */
	protected String lockUser;
	/** 锁定时间 */
	protected Date lockTime;
	/** 办理人名称（非持久化） */
	protected String ownerName;
	/** 办理人类型名称（非持久化） */
	protected String partyTypeName;
	/** 是否允许转办（Y/N）（非持久化） */
	protected String allowShfit = "Y";
	/** 操作权限（非持久化） */
	protected AuthorizeRightVo authorizeRight;
	/** 任务的候选人（非持久化） */
	protected List<BpmIdentity> identityList;
	/** 重新分配的候选人（非持久化） */
	protected List<BpmIdentity> assignIdentityList;
	/** 跳过结果（非持久化） */
	protected SkipRes skipResult = new SkipRes();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getExecId() {
		return execId;
	}

	public void setExecId(String execId) {
		this.execId = execId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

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

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	/**
	 * Starts as "0", so a new task reads as having no owner; the setter accepts null or empty too,
	 * so checks for "no owner" must cover all three values.
	 */
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	/**
	 * Both this field and the SUSPEND and UNSUSPEND constants are boxed Integer, so compare with
	 * equals; the field starts null, which matches neither constant.
	 */
	public Integer getSuspendState() {
		return suspendState;
	}

	public void setSuspendState(Integer suspendState) {
		this.suspendState = suspendState;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * Starts null; getLockState treats null, empty and "0" alike as unlocked.
	 */
	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	public Date getLockTime() {
		return lockTime;
	}

	public void setLockTime(Date lockTime) {
		this.lockTime = lockTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPartyTypeName() {
		return partyTypeName;
	}

	public void setPartyTypeName(String partyTypeName) {
		this.partyTypeName = partyTypeName;
	}

	/**
	 * Defaults to "Y"; the bean property name comes from this getter and setter, so renaming them
	 * changes the property that mapping by name sees.
	 */
	public String getAllowShfit() {
		return allowShfit;
	}

	public void setAllowShfit(String allowShfit) {
		this.allowShfit = allowShfit;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/**
	 * Null until set, as is the reassignment list below; neither list is created here.
	 */
	public List<BpmIdentity> getIdentityList() {
		return identityList;
	}

	public void setIdentityList(List<BpmIdentity> identityList) {
		this.identityList = identityList;
	}

	public List<BpmIdentity> getAssignIdentityList() {
		return assignIdentityList;
	}

	public void setAssignIdentityList(List<BpmIdentity> assignIdentityList) {
		this.assignIdentityList = assignIdentityList;
	}

	/**
	 * Not null on a new instance because the field starts as a fresh SkipRes, but
	 * setSkipResult(null) makes later calls return null.
	 */
	public SkipRes getSkipResult() {
		return skipResult;
	}

	public void setSkipResult(SkipRes skipResult) {
		this.skipResult = skipResult;
	}

	/**
	 * 锁定状态，由锁定人得出：{@link #LOCK} 或 {@link #UNLOCK}。
	 */
	public int getLockState() {
		// Worked cases: lockUser null, "" or "0" gives UNLOCK (0); any other value, such as
		// "1001", gives LOCK (1). lockTime plays no part, so a task with a lock time but lockUser
		// "0" still reports unlocked.
		return lockUser == null || lockUser.isEmpty() || "0".equals(lockUser) ? UNLOCK : LOCK;
	}
}

/*
 * Persistence entity for one row of task-list data, a flat record that places process definition,
 * instance, task and node details next to a business data ID and the assignee. Several of these
 * values are also carried by BpmInstPo and BpmTaskPo under matching names, but they are separate
 * strings here and nothing in this class keeps the copies in step. The class has no logic beyond
 * its getters and setters.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：任务列表（待办数据） 实体对象
 * </pre>
 */
public class BpmTaskListPo extends AbstractPo<String> {

	private static final long serialVersionUID = 3402618813497124471L;

	/** 业务数据ID */
	protected String dataId;
	/** 流程定义ID */
	protected String procDefId;
	/** 流程定义key */
	protected String procDefKey;
	/** 流程定义名称 */
	protected String procDefName;
	/** 流程实例ID */
	protected String instId;
	/** 流程实例标题 */
	protected String instSubject;
	/** 流程实例状态 */
	protected String instStatus;
	/** 任务ID */
	protected String taskId;
	/** 任务状态 */
	protected String taskStatus;
	/** 节点ID */
	protected String nodeId;
	/** 节点名称 */
	protected String nodeName;
	/** 是否锁定（Y/N） */
	protected String locked;
	/** 办理人ID */
	protected String assigner;
	/** 办理人来源类型 */
	protected String assignType;

	/**
	 * Holds only the data ID; no business data is loaded or checked through it here.
	 */
	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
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

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstSubject() {
		return instSubject;
	}

	public void setInstSubject(String instSubject) {
		this.instSubject = instSubject;
	}

	public String getInstStatus() {
		return instStatus;
	}

	public void setInstStatus(String instStatus) {
		this.instStatus = instStatus;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * A string flag here, while BpmTaskPo reports lock state as an int from getLockState, so
	 * converting between the two must be done explicitly.
	 */
	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getAssigner() {
		return assigner;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	/**
	 * Read together with assigner: the type says what kind of ID assigner holds, and nothing here
	 * checks that they match.
	 */
	public String getAssignType() {
		return assignType;
	}

	public void setAssignType(String assignType) {
		this.assignType = assignType;
	}

}

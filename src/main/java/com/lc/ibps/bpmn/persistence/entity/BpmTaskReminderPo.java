/*
 * Persistence entity for a task reminder definition and the IReminderDef implementation, naming
 * the process definition and node it belongs to, a related node and the event on that node it
 * refers to, and how many times to send. A BpmTaskSupervisePo may be attached for supervision
 * settings; it is held as a plain reference that stays null until set. All fields are set and read
 * only through the paired accessors, with no checks between them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;

/**
 * 
 * <pre> 
 * 描述：任务催办定义 实体对象
 * </pre>
 */
public class BpmTaskReminderPo extends AbstractPo<String> implements IReminderDef {

	private static final long serialVersionUID = -1133620779271953064L;

	/** 流程定义ID */
	protected String procDefId;
	/** 节点ID */
	protected String nodeId;
	/** 名称 */
	protected String name;
	/** 相对节点ID */
	protected String relNodeId;
	/** 相对节点事件（create/complete） */
	protected String relNodeEvent;
	/** 催办次数 */
	protected Integer sendTimes;
	/** 督办设置（非持久化） */
	protected BpmTaskSupervisePo supervise;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelNodeId() {
		return relNodeId;
	}

	public void setRelNodeId(String relNodeId) {
		this.relNodeId = relNodeId;
	}

	public String getRelNodeEvent() {
		return relNodeEvent;
	}

	public void setRelNodeEvent(String relNodeEvent) {
		this.relNodeEvent = relNodeEvent;
	}

	/**
	 * Boxed Integer that stays null until set; callers reading the count must handle null before
	 * unboxing.
	 */
	public Integer getSendTimes() {
		return sendTimes;
	}

	public void setSendTimes(Integer sendTimes) {
		this.sendTimes = sendTimes;
	}

	public BpmTaskSupervisePo getSupervise() {
		return supervise;
	}

	public void setSupervise(BpmTaskSupervisePo supervise) {
		this.supervise = supervise;
	}

}

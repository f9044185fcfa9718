/*
 * Carries one pairing of an agent setting's ID with a process definition key, as a bean whose
 * getters and setters only read and write their fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 实体对象
 * </pre>
 */
public class BpmAgentDefPo extends AbstractPo<String> {

	private static final long serialVersionUID = 908580813829570525L;

	/** 代理设置ID */
	protected String agentId;
	/** 流程定义key */
	protected String procDefKey;
	/** 流程定义名称（非持久化） */
	protected String procDefName;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	/**
	 * The name is filled in for display next to the key, and nothing here keeps it in step with
	 * procDefKey.
	 */
	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

}

/*
 * Mutable holder for one agent condition, tied to its agent setting through agentId, with plain
 * accessors and no checks on any field.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程代理条件 实体对象
 * </pre>
 */
public class BpmAgentConditionPo extends AbstractPo<String> {

	private static final long serialVersionUID = 4195772519024986L;

	/** 代理设置ID */
	protected String agentId;
	/** 条件名称 */
	protected String name;
	/** 条件脚本 */
	protected String condition;
	/** 代理人ID */
	protected String agenterId;
	/** 代理人名称（非持久化） */
	protected String agenterName;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * The condition script is kept as raw text; nothing here parses or runs it.
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getAgenterId() {
		return agenterId;
	}

	public void setAgenterId(String agenterId) {
		this.agenterId = agenterId;
	}

	/**
	 * agenterName is not filled from agenterId by this class; it stays null unless a caller sets
	 * it.
	 */
	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}

}

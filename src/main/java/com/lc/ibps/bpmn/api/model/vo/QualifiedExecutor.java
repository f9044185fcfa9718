/*
 * Mutable bean for one candidate executor, parsed from an approval record's JSON.
 */
package com.lc.ibps.bpmn.api.model.vo;

/**
 * 
 * <pre> 
 * 描述：审批记录的候选执行人（由审批记录的 qualfieds JSON 解析）
 * </pre>
 */
public class QualifiedExecutor {
	/** 执行人ID */
	private String executId;
	/** 执行人名称 */
	private String executor;
	/** 执行人类型，如 employee */
	private String type;
	/** 代理人ID，无代理时为空 */
	private String agentId;

	/**
	 * Lets a parser create the bean and fill it through the setters; every field starts null.
	 */
	public QualifiedExecutor() {
	}

	public String getExecutId() {
		return executId;
	}

	public void setExecutId(String executId) {
		this.executId = executId;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
}

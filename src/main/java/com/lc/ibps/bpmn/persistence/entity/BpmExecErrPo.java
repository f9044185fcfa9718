/*
 * Captures the context of a process action that failed: the definition, instance, task and node,
 * the business data and form, the request method and parameters, and the opinion, destination and
 * back-hand mode that were sent, plus a retry count and a status. Every accessor only reads or
 * writes its field, with no validation and no defaults, so each value is whatever the recording
 * code set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程异常 实体对象
 * </pre>
 */
public class BpmExecErrPo extends AbstractPo<String> {

	private static final long serialVersionUID = 33404298650453742L;

	/** 异常类型 */
	protected String errType;
	/** 流程定义ID */
	protected String procDefId;
	/** 流程KEY */
	protected String flowKey;
	/** 流程名称 */
	protected String flowName;
	/** 流程实例ID */
	protected String proInstId;
	/** 任务ID */
	protected String taskId;
	/** 节点名称 */
	protected String nodeName;
	/** 标题 */
	protected String subject;
	/** 业务主键 */
	protected String busiDataId;
	/** 业务数据 */
	protected String busiData;
	/** 表单KEY */
	protected String formKey;
	/** 动作类型 */
	protected String actionType;
	/** 请求方法 */
	protected String reqMethod;
	/** 请求参数 */
	protected String parameters;
	/** 意见 */
	protected String opinion;
	/** 目标节点 */
	protected String destination;
	/** 返回模式 */
	protected String backHandMode;
	/** 版本 */
	protected String version;
	/** 重试次数 */
	protected Integer repeatTimes;
	/** 状态 */
	protected String status;
	/** 租户ID（异步记录时传递，不入库） */
	protected String tenantId;

	public String getErrType() {
		return errType;
	}

	public void setErrType(String errType) {
		this.errType = errType;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	/**
	 * The property name uses the spelling proInstId, unlike procInstId in the other records here,
	 * so mappings and lookups must use this spelling.
	 */
	public String getProInstId() {
		return proInstId;
	}

	public void setProInstId(String proInstId) {
		this.proInstId = proInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBusiDataId() {
		return busiDataId;
	}

	public void setBusiDataId(String busiDataId) {
		this.busiDataId = busiDataId;
	}

	/**
	 * The business data and the request parameters are stored as plain strings, and nothing here
	 * serializes or parses them.
	 */
	public String getBusiData() {
		return busiData;
	}

	public void setBusiData(String busiData) {
		this.busiData = busiData;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getReqMethod() {
		return reqMethod;
	}

	public void setReqMethod(String reqMethod) {
		this.reqMethod = reqMethod;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The destination and back-hand mode are kept exactly as given, with no check here against the
	 * definition's nodes.
	 */
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getBackHandMode() {
		return backHandMode;
	}

	public void setBackHandMode(String backHandMode) {
		this.backHandMode = backHandMode;
	}

	/**
	 * The version is a String here, unlike the Integer version on BpmDefinePo, so comparing the
	 * two needs an explicit conversion.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The retry count has no default and is null on a new object, so getRepeatTimes() + 1 throws
	 * NullPointerException until the count has been set.
	 */
	public Integer getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(Integer repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * A plain String with no default, so it is null unless the recording code sets it.
	 */
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}

/*
 * Holds one delegation setting: who delegates, to whom, over which processes, whether it is on,
 * and during what time window. The agent type decides how the process scope is read, and its
 * expected values are the three type constants. Child lists of definitions and conditions are
 * carried with the setting for cascade saves. Every accessor only reads or writes its field, with
 * no checks.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程代理设置 实体对象
 * </pre>
 */
public class BpmAgentPo extends AbstractPo<String> {

	private static final long serialVersionUID = 877831625976779849L;

	/** 代理类型：全部流程 */
	public static final String AGENT_TYPE_ALL = "all";
	/** 代理类型：部分流程 */
	public static final String AGENT_TYPE_PART = "part";
	/** 代理类型：条件代理 */
	public static final String AGENT_TYPE_CONDITION = "condition";

	/** 标题 */
	protected String title;
	/** 委托人ID */
	protected String delegatorId;
	/** 代理类型（all/part/condition） */
	protected String agentType;
	/** 代理人ID */
	protected String agenterId;
	/** 流程定义key（条件代理） */
	protected String procDefKey;
	/** 是否启用（Y/N） */
	protected String isEnabled;
	/** 生效时间 */
	protected Date effectiveTime;
	/** 失效时间 */
	protected Date expiryTime;
	/** 委托人名称（非持久化） */
	protected String delegatorName;
	/** 代理人名称（非持久化） */
	protected String agenterName;
	/** 流程定义ID（非持久化） */
	protected String procDefId;
	/** 流程定义名称（非持久化） */
	protected String procDefName;
	/** 代理的流程定义（非持久化） */
	protected List<BpmAgentDefPo> bpmAgentDefPoList;
	/** 代理条件（非持久化） */
	protected List<BpmAgentConditionPo> bpmAgentConditionPoList;
	/** 级联保存时是否先删除子表数据（非持久化） */
	protected boolean delBeforeSave = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDelegatorId() {
		return delegatorId;
	}

	public void setDelegatorId(String delegatorId) {
		this.delegatorId = delegatorId;
	}

	/**
	 * Nothing here checks the value against AGENT_TYPE_ALL, AGENT_TYPE_PART or
	 * AGENT_TYPE_CONDITION, so callers should compare with equals on those constants and be ready
	 * for other strings or null.
	 */
	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getAgenterId() {
		return agenterId;
	}

	public void setAgenterId(String agenterId) {
		this.agenterId = agenterId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	/**
	 * The enabled state is a string flag rather than a boolean, so callers test it by string, for
	 * example "Y".equals(getIsEnabled()), which also reads null as not enabled.
	 */
	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Date getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(Date effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	/**
	 * The effective and expiry times are independent fields, and nothing here checks that expiry
	 * comes after effect or that either one is set.
	 */
	public Date getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getDelegatorName() {
		return delegatorName;
	}

	public void setDelegatorName(String delegatorName) {
		this.delegatorName = delegatorName;
	}

	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	/**
	 * Both child lists start null because they have no initializer, so readers must handle null as
	 * well as an empty list.
	 */
	public List<BpmAgentDefPo> getBpmAgentDefPoList() {
		return bpmAgentDefPoList;
	}

	public void setBpmAgentDefPoList(List<BpmAgentDefPo> bpmAgentDefPoList) {
		this.bpmAgentDefPoList = bpmAgentDefPoList;
	}

	public List<BpmAgentConditionPo> getBpmAgentConditionPoList() {
		return bpmAgentConditionPoList;
	}

	public void setBpmAgentConditionPoList(List<BpmAgentConditionPo> bpmAgentConditionPoList) {
		this.bpmAgentConditionPoList = bpmAgentConditionPoList;
	}

	/**
	 * Defaults to true on a new object, so a cascade save clears the existing child rows unless a
	 * caller turns this off first.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

}

/*
 * Links a process instance and its definition to one business record, identified by business key
 * and form identity, along with the starter and the creation date. Every accessor only reads or
 * writes its field.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 实体对象
 * </pre>
 */
public class BpmBusRelPo extends AbstractPo<String> {

	private static final long serialVersionUID = 664019912429930L;

	/** 流程定义ID */
	protected String defId;
	/** 流程实例ID */
	protected String procInstId;
	/** 业务主键 */
	protected String businessKey;
	/** 表单标识 */
	protected String formIdentity;
	/** 发起人 */
	protected String startId;
	/** 创建日期 */
	protected Date createDate;
	/** 是否主记录 */
	protected Integer isMain;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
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

	public String getFormIdentity() {
		return formIdentity;
	}

	public void setFormIdentity(String formIdentity) {
		this.formIdentity = formIdentity;
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * Not filled in automatically: the creation date is whatever the caller sets, and null if
	 * nothing is set.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * The main-record flag is a boxed Integer, not a boolean, so it can be null and callers
	 * compare its numeric value, with no check here on which numbers are allowed.
	 */
	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}

}

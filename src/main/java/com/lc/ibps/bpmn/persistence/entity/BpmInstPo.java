/*
 * Persistence entity for a process instance and the concrete IBpmProcInst implementation in this
 * package. It carries two sets of identifiers side by side: the platform's own definition and
 * instance IDs and the engine's bpmnDefId and bpmnInstId, and no method keeps the two sets in
 * step. Beyond the instance data it holds an AuthorizeRightVo and four fields for the handled-work
 * query, all plain fields that nothing here computes or clears. BpmInstHisPo extends it without
 * adding fields, so history rows use exactly this set of properties.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：流程实例 实体对象
 * </pre>
 */
public class BpmInstPo extends AbstractPo<String> implements IBpmProcInst {

	/**
	 * Changing this value makes previously serialized BpmInstPo objects fail to deserialize;
	 * BpmInstHisPo declares its own value, so the two classes serialize independently.
	 */
	private static final long serialVersionUID = 77941016285377190L;

	/** 标题 */
	protected String subject;
	/** 流程定义ID */
	protected String procDefId;
	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 流程定义业务主键 */
	protected String procDefKey;
	/** 流程名称 */
	protected String procDefName;
	/** 业务主键 */
	protected String bizKey;
	/** 表单KEY */
	protected String formKey;
	/** 表单类型 */
	protected String formType;
	/** 实例状态 */
	protected String status;
	/** 结束时间 */
	protected Date endTime;
	/** 持续时间(ms) */
	protected Long duration;
	/** 所属分类ID */
	protected String typeId;
	/** 运行结果 */
	protected String resultType;
	/** 引擎流程实例ID */
	protected String bpmnInstId;
	/** 是否正式数据 */
	protected String isFormmal;
	/** 父实例ID */
	protected String parentInstId;
	/** 是否禁止 */
	protected Short isForbidden;
	/** 数据保存模式 */
	protected String dataMode;
	/** 创建人名称 */
	protected String creator;
	/** 当前节点 */
	protected String curNode;
	/** 授权 */
	protected AuthorizeRightVo authorizeRight;
	/** 执行ID（经办查询） */
	protected String execId;
	/** 执行人（经办查询） */
	protected String exerId;
	/** 节点类型（经办查询） */
	protected String nodeType;
	/** 我处理的节点（经办查询） */
	protected String myNode;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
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

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Nothing here derives the duration from endTime, so whoever sets endTime must also set this
	 * value in milliseconds.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	/**
	 * The bean property name isFormmal comes from this getter and setter pair, so renaming either
	 * changes the property that reflection-based mapping sees.
	 */
	public String getIsFormmal() {
		return isFormmal;
	}

	public void setIsFormmal(String isFormmal) {
		this.isFormmal = isFormmal;
	}

	public String getParentInstId() {
		return parentInstId;
	}

	public void setParentInstId(String parentInstId) {
		this.parentInstId = parentInstId;
	}

	/**
	 * Returns a boxed Short that is null until set; unboxing it without a null check throws
	 * NullPointerException.
	 */
	public Short getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(Short isForbidden) {
		this.isForbidden = isForbidden;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCurNode() {
		return curNode;
	}

	public void setCurNode(String curNode) {
		this.curNode = curNode;
	}

	/**
	 * Returns the stored object itself, so changes made through it are visible on this instance.
	 */
	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/**
	 * This and the next three properties are independent of curNode; setting one does not update
	 * the others.
	 */
	public String getExecId() {
		return execId;
	}

	public void setExecId(String execId) {
		this.execId = execId;
	}

	public String getExerId() {
		return exerId;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getMyNode() {
		return myNode;
	}

	public void setMyNode(String myNode) {
		this.myNode = myNode;
	}

}

/*
 * Persistence entity holding one form-permission record: a process definition ID, a node ID, a
 * rights type and the permission as a raw JSON string. Nothing here parses or validates that JSON
 * or checks the rights type against fixed values, so callers must keep both well-formed.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程表单权限 实体对象
 * </pre>
 */
public class BpmFormRightsPo extends AbstractPo<String> {

	private static final long serialVersionUID = 959275772905003758L;

	/** 流程定义ID */
	protected String procDefId;
	/** 节点ID */
	protected String nodeId;
	/** 权限类型（flow/inst/node） */
	protected String rightsType;
	/** 权限JSON */
	protected String permission;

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

	public String getRightsType() {
		return rightsType;
	}

	public void setRightsType(String rightsType) {
		this.rightsType = rightsType;
	}

	public String getPermission() {
		return permission;
	}

	/**
	 * The string is stored as given; a malformed value is only noticed by whatever code later
	 * parses it.
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}

}

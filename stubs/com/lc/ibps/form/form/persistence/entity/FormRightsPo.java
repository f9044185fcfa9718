/* Stand-in replacement for the IBPS platform's form rights entity (com.lc.ibps.form.form.persistence.entity.FormRightsPo): a form permission (JSON) for a form, flow and node. */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：表单权限（IBPS_FORM_RIGHTS）
 * </pre>
 */
public class FormRightsPo {

	private String id;
	private String formKey;
	private String flowKey;
	private String parentFlowKey;
	private String nodeId;
	/** 权限范围，见 RightsScope */
	private String rightsScope;
	/** 权限JSON */
	private String permission;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getRightsScope() {
		return rightsScope;
	}

	public void setRightsScope(String rightsScope) {
		this.rightsScope = rightsScope;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}

/* Stand-in replacement for the IBPS platform's form permission request (com.lc.ibps.form.vo.PermissionVo): a permission JSON with flowKey, parentFlowKey, nodeId, rightsScope (and formKey). */
package com.lc.ibps.form.vo;

/**
 * 
 * <pre> 
 * 描述：表单权限参数
 * </pre>
 */
public class PermissionVo {

	private final String permission;

	public PermissionVo(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}
}

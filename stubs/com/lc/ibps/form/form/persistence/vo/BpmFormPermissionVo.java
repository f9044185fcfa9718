/* Stand-in replacement for the IBPS platform's flow permission copy request (com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo): copy form permissions from one flow key to another. */
package com.lc.ibps.form.form.persistence.vo;

/**
 * 
 * <pre> 
 * 描述：按流程KEY复制表单权限的参数
 * </pre>
 */
public class BpmFormPermissionVo {

	private final String oldFlowKey;
	private final String newFlowKey;

	public BpmFormPermissionVo(String oldFlowKey, String newFlowKey) {
		this.oldFlowKey = oldFlowKey;
		this.newFlowKey = newFlowKey;
	}

	public String getOldFlowKey() {
		return oldFlowKey;
	}

	public String getNewFlowKey() {
		return newFlowKey;
	}
}

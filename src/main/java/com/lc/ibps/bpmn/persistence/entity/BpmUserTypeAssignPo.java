/*
 * Records, for one node of one process definition, who should approve: a default approver account,
 * candidate accounts or candidate role aliases. PluginTaskCommand reads a map with keys of these
 * same names and uses only the first non-blank one in that order, so a default approver hides both
 * candidate lists.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：节点用户类型分配 实体对象
 * </pre>
 */
public class BpmUserTypeAssignPo extends AbstractPo<String> {

	private static final long serialVersionUID = 157477509049743751L;

	/** 流程定义ID */
	protected String procDefId;
	/** 节点ID */
	protected String nodeId;
	/** 默认审批人账号 */
	protected String approveUserDefalut;
	/** 候选审批人账号（逗号分隔） */
	protected String approveUserCandidate;
	/** 候选审批角色别名（逗号分隔） */
	protected String approveGroupCandidate;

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

	public String getApproveUserDefalut() {
		return approveUserDefalut;
	}

	public void setApproveUserDefalut(String approveUserDefalut) {
		this.approveUserDefalut = approveUserDefalut;
	}

	/**
	 * The candidates are one comma-separated string, not a list, and splitting it is left to the
	 * code that reads it.
	 */
	public String getApproveUserCandidate() {
		return approveUserCandidate;
	}

	public void setApproveUserCandidate(String approveUserCandidate) {
		this.approveUserCandidate = approveUserCandidate;
	}

	public String getApproveGroupCandidate() {
		return approveGroupCandidate;
	}

	public void setApproveGroupCandidate(String approveGroupCandidate) {
		this.approveGroupCandidate = approveGroupCandidate;
	}

}

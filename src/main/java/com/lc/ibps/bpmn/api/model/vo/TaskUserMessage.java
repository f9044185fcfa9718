/*
 * Records how one user handled a countersign task so the same decision can be replayed on a
 * regenerated task; a mutable, serializable bean.
 */
package com.lc.ibps.bpmn.api.model.vo;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：会签任务用户的审批信息（撤回会签时记下，重新生成任务后按此代为审批）
 * </pre>
 */
public class TaskUserMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 节点ID */
	private String nodeId;
	/** 原执行人ID */
	private String originUserId;
	/** 原执行人名称 */
	private String originUserName;
	/** 实际审批人ID */
	private String completeUserId;
	/** 实际审批人名称 */
	private String completeUserName;
	/** 审批意见 */
	private String opinion;
	/** 审批动作（状态） */
	private String action;

	/**
	 * Leaves every field null for callers that fill it through setters.
	 */
	public TaskUserMessage() {
	}

	/**
	 * Sets five of the seven fields; originUserName and completeUserName stay null until their
	 * setters are called.
	 */
	public TaskUserMessage(String nodeId, String originUserId, String completeUserId, String opinion, String action) {
		this.nodeId = nodeId;
		this.originUserId = originUserId;
		this.completeUserId = completeUserId;
		this.opinion = opinion;
		this.action = action;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getOriginUserId() {
		return originUserId;
	}

	public void setOriginUserId(String originUserId) {
		this.originUserId = originUserId;
	}

	public String getOriginUserName() {
		return originUserName;
	}

	public void setOriginUserName(String originUserName) {
		this.originUserName = originUserName;
	}

	public String getCompleteUserId() {
		return completeUserId;
	}

	/**
	 * Can differ from originUserId when someone other than the original executor approved.
	 */
	public void setCompleteUserId(String completeUserId) {
		this.completeUserId = completeUserId;
	}

	public String getCompleteUserName() {
		return completeUserName;
	}

	public void setCompleteUserName(String completeUserName) {
		this.completeUserName = completeUserName;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Stored as free text; nothing here checks it against known action names.
	 */
	public void setAction(String action) {
		this.action = action;
	}
}

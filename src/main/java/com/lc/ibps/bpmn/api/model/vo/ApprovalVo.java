/*
 * Carries the arguments for updating an approval record's status; every field is set once in the
 * constructor and there are no setters.
 */
package com.lc.ibps.bpmn.api.model.vo;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

/**
 * 
 * <pre> 
 * 描述：更新审批记录状态的参数：流程实例、节点、状态和任务
 * </pre>
 */
public class ApprovalVo {
	/** 流程实例ID */
	private String instId;
	/** 节点ID */
	private String nodeId;
	/** 审批状态 */
	private NodeStatus status;
	/** 任务ID，可为空 */
	private String taskId;

	/**
	 * taskId may be null; nothing here checks any of the arguments.
	 */
	public ApprovalVo(String instId, String nodeId, NodeStatus status, String taskId) {
		this.instId = instId;
		this.nodeId = nodeId;
		this.status = status;
		this.taskId = taskId;
	}

	public String getInstId() {
		return instId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public NodeStatus getStatus() {
		return status;
	}

	public String getTaskId() {
		return taskId;
	}
}

/*
 * Extends the action command with what completing a task needs: the task and engine instance, the
 * chosen action and its type, the approval opinion, whether a non-candidate is handling it, and
 * the trigger settings.
 */
package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 
 * <pre> 
 * 描述：办理任务的命令。
 * </pre>
 */
public interface TaskFinishCmd extends ActionCmd {

	/** 任务ID */
	String getTaskId();

	/** 引擎的流程实例ID */
	String getBpmnInstId();

	/** 动作名（即处理器名，如 agree、reject、rejectToStart），任务完成时也作为审批记录的状态 */
	String getActionName();

	void setActionName(String actionName);

	/** 动作类型（由处理器设定） */
	ActionType getActionType();

	/** 审批意见 */
	String getApprovalOpinion();

	void setApprovalOpinion(String approvalOpinion);

	/** 是否为非候选人代为办理（干预） */
	boolean isInterpose();

	/** 多实例触发设置 */
	String getTriggerMultiInstance();

	/** 触发用户 */
	String getTriggerUsers();
}

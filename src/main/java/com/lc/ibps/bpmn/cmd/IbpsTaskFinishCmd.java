/*
 * Carries a request to finish one task, or several through a comma-separated ID string. Setting
 * the task ID is the only step with side effects. It loads the task from its repository, records
 * the engine instance ID and the process instance ID, and stores the task and its process instance
 * as transit variables under bpmTask_ and processInstance, so later handlers can read them from
 * the command. Every other member is plain state.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

/**
 * 
 * <pre> 
 * 描述：办理任务的命令。设置任务ID时读取任务，
 * 记下流程实例ID、引擎实例ID，并把任务放入传递变量 bpmTask_。
 * </pre>
 */
public class IbpsTaskFinishCmd extends BaseActionCmd implements TaskFinishCmd {

	private static final long serialVersionUID = 5027843614527290418L;

	/** 任务ID */
	private String taskId;
	/** 批量办理的任务ID，逗号分隔 */
	private String taskIds;
	/** 引擎的流程实例ID */
	private String bpmnInstId;
	/** 动作名（处理器名） */
	private String actionName;
	/** 自定义按钮的别名 */
	private String actionAlias;
	/** 动作类型（由处理器设定） */
	private ActionType actionType = ActionType.APPROVE;
	/** 审批意见 */
	private String approvalOpinion;
	/** 意见对应的表单意见字段 */
	private String opinionIdentity;
	/** 是否为非候选人代为办理 */
	private boolean interpose = false;
	/** 多实例触发设置 */
	private String triggerMultiInstance;
	/** 触发用户 */
	private String triggerUsers;
	/** 是否跳过表单校验 */
	private boolean skipFormValidation = false;
	/** 跳转目标的令牌（驳回、撤回时） */
	private String destinationToken;

	@Override
	public String getTaskId() {
		return taskId;
	}

	/**
	 * 设置任务ID：读取任务，设置流程实例ID、引擎实例ID和传递变量 bpmTask_。
	 *
	 * @param taskId 任务ID
	 */
	public void setTaskId(String taskId) {
		// The field is stored first, so getTaskId returns the value even when the lookup below
		// finds nothing.
		this.taskId = taskId;
		// For an empty or null ID nothing is loaded. bpmnInstId, the instance ID and the transit
		// variables keep whatever they held before.
		if (StringUtil.isEmpty(taskId)) {
			return;
		}
		// The repository bean is fetched from the application context on each call, so this setter
		// needs that context to be running when it is invoked.
		BpmTaskPo task = AppUtil.getBean(BpmTaskRepository.class).get(taskId);
		// An unknown task ID returns quietly, leaving the dependent fields unchanged rather than
		// failing.
		if (task == null) {
			return;
		}
		this.bpmnInstId = task.getBpmnInstId();
		// The instance ID goes into the base command, so getInstId reflects the task's process
		// instance after this call.
		setInstId(task.getProcInstId());
		addTransitVars("bpmTask_", task);
		// The process instance is read by the task's own instance ID, a second repository lookup
		// on each successful set.
		addTransitVars("processInstance", AppUtil.getBean(BpmInstRepository.class).get(task.getProcInstId()));
	}

	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}

	@Override
	public String getBpmnInstId() {
		return bpmnInstId;
	}

	@Override
	public String getActionName() {
		return actionName;
	}

	@Override
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionAlias() {
		return actionAlias;
	}

	public void setActionAlias(String actionAlias) {
		this.actionAlias = actionAlias;
	}

	@Override
	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	@Override
	public String getApprovalOpinion() {
		return approvalOpinion;
	}

	@Override
	public void setApprovalOpinion(String approvalOpinion) {
		this.approvalOpinion = approvalOpinion;
	}

	public String getOpinionIdentity() {
		return opinionIdentity;
	}

	public void setOpinionIdentity(String opinionIdentity) {
		this.opinionIdentity = opinionIdentity;
	}

	@Override
	public boolean isInterpose() {
		return interpose;
	}

	public void setIsInterpose(boolean interpose) {
		this.interpose = interpose;
	}

	@Override
	public String getTriggerMultiInstance() {
		return triggerMultiInstance;
	}

	public void setTriggerMultiInstance(String triggerMultiInstance) {
		this.triggerMultiInstance = triggerMultiInstance;
	}

	@Override
	public String getTriggerUsers() {
		return triggerUsers;
	}

	public void setTriggerUsers(String triggerUsers) {
		this.triggerUsers = triggerUsers;
	}

	public boolean isSkipFormValidation() {
		return skipFormValidation;
	}

	public void setSkipFormValidation(boolean skipFormValidation) {
		this.skipFormValidation = skipFormValidation;
	}

	public String getDestinationToken() {
		return destinationToken;
	}

	public void setDestinationToken(String destinationToken) {
		this.destinationToken = destinationToken;
	}
}

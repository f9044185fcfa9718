/*
 * Reacts to the completion of a workflow engine task and brings the platform's own records in line
 * with it. The event source is the engine task, and the finish command is looked up in context by
 * process instance id. The pending task is loaded, and the method stops with an error if the task
 * was already handled. It then sends the completion notification, writes the operation log,
 * deletes the task and its assignments, and closes the approval and execution records. Reject and
 * revoke actions also prune executions and pending tasks on the target node. Call-activity
 * variables are cleared last.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.TaskCompleteEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmExecUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务完成时触发
 */
@Service
public class TaskCompleteEventListener implements ApplicationListener<TaskCompleteEvent>, Ordered {
	private static final Logger logger = LoggerFactory.getLogger(TaskCompleteEventListener.class);

	@Resource
	@Lazy
	private ActExecution actExecutionDomain;

	@Resource
	@Lazy
	private ActExecutionRepository actExecutionRepository;

	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;

	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	@Lazy
	private NatTaskService natTaskService;

	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;

	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;

	@Resource
	@Lazy
	private BpmTaskAssign bpmTaskAssignDomain;

	@Resource
	@Lazy
	private NatProInstService natProInstService;

	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;

	@Resource
	@Lazy
	private BpmOperNotifyRepository bpmOperNotifyRepository;

	@Resource
	@Lazy
	private BpmOperNotify bpmOperNotifyDomain;

	@Resource
	@Lazy
	private BpmTaskChangeRepository bpmTaskChangeRepository;

	@Resource
	@Lazy
	private BpmTaskChange bpmTaskChangeDomain;

	@Resource
	@Lazy
	private IBpmDefineReader bmpDefineReader;

	/**
	 * Spring runs ordered listeners by ascending order value, so this listener runs ahead of any
	 * listener with a larger value for the same event.
	 */
	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public void onApplicationEvent(TaskCompleteEvent event) {
		// The event source must be a BpmDelegateTask, or the cast throws ClassCastException.
		BpmDelegateTask delegateTask = (BpmDelegateTask) event.getSource();
		String instId = (String) delegateTask.getVariable("instanceId_");

		// The command stored in context for this instance must be a TaskFinishCmd. Its task id is
		// the engine task id, not the platform task id.
		TaskFinishCmd cmd = (TaskFinishCmd) BpmnContextUtil.getActionCmd(instId);

		String bpmnTaskId = cmd.getTaskId();

		// setForUpdate and removeForUpdate wrap this single lookup, so the setting applies only to
		// reading the pending task.
		bpmTaskRepository.setForUpdate();
		IBpmTask bpmTask = bpmTaskRepository.getByRelateTask(bpmnTaskId);// 获取未完成的任务模型。
		bpmTaskRepository.removeForUpdate();

		// An empty result means no pending platform task is linked to this engine task any more.
		// The exception aborts everything below, so a repeated completion sends no notification
		// and writes no records.
		if (BeanUtils.isEmpty(bpmTask)) {
			// 任务已经处理 则不执行
			throw new BaseException(StateEnum.ERROR_BPMN_TASK_HAS_BEEN_PROCESSED.getCode(),
					StateEnum.ERROR_BPMN_TASK_HAS_BEEN_PROCESSED.getText());
		}

		/*************************************************************************************
		 * 任务的执行id可能与引擎中任务当前的执行id不一致（例如手动跳转后），
		 * 此时需要同步任务的执行id。
		 ************************************************************************************/
		BpmDelegateTask task = natTaskService.getByTaskId(bpmTask.getTaskId());
		// The stored execution id is replaced only when the engine task exists, has a non-empty
		// execution id, and that id differs from the stored one.
		if (BeanUtils.isNotEmpty(task) && StringUtil.isNotEmpty(task.getExecutionId())
				&& !task.getExecutionId().equals(bpmTask.getExecId())) {
			bpmTask.setExecId(task.getExecutionId());
			bpmTaskDomain.update((BpmTaskPo) bpmTask);
		}

		// Both the definition id and the node id come from the stored task, which may have just
		// had its execution id corrected.
		IBpmNodeDefine curNode = bmpDefineReader.getNode(bpmTask.getProcDefId(), bpmTask.getNodeId());
		if (NodeType.SIGNTASK.equals(curNode.getType())) {
			// 会签节点记录上一节点的处理人
			if (!delegateTask.getVariables().containsKey("prevNodeUser")) {
				// This read must come before prevUser is overwritten further down. It keeps the
				// previous node's handler, and it is stored only once, while prevNodeUser is still
				// absent.
				String prev = (String) delegateTask.getVariable("prevUser");
				ContextVariableUtil.INSTANCE.setVariable(delegateTask.getProcessInstanceId(), "prevNodeUser", prev);
			}
		}

		// 获取完成类型（领取提醒，弃权，驳回，溯及，审批通过）
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
		// skipType is null or empty for a normal completion. When present, updateApprove marks the
		// record as skipped.
		String skipType = (String) actionCmd.getTransitVars("skipType_");

		// curUser and prevUser are both set to the completing user, so the next node sees this
		// user as its previous handler. The steps after this run in a set order: the notification,
		// then the log, then deleting the task, then updateApprove, then updateExec, then
		// completing the task change, and only after that the reject or revoke handling.
		delegateTask.setVariable("curUser", actionCmd.getCurUser());
		delegateTask.setVariable("prevUser", actionCmd.getCurUser());

		// 发送流程消息通知
		this.procNotify(delegateTask);

		// 产生操作日志
		saveLog(cmd, bpmTask);
		// 删除关联任务
		delAssignAndTask(bpmnTaskId);
		// 设置已办事由记录。
		updateApprove(cmd, skipType);
		// 要设置到已办记录之后。
		updateExec(delegateTask, bpmTask, actionCmd);
		// 更新任务变更记录完成状态
		bpmTaskChangeDomain.complete(delegateTask, actionCmd.getCurUser());

		// 要放在更新已执行列表的后面
		if (actionCmd != null
				&& (ActionType.REJECT.equals(cmd.getActionType())
						|| ActionType.REJECT_TO_PREVIOUS.equals(cmd.getActionType())
						|| ActionType.REJECT_TO_START.equals(cmd.getActionType()))) {
			// 清除状态还原
			handleRejectedComplete(delegateTask, cmd, actionCmd);
		}
		
		// 撤回
		if (actionCmd != null && ActionType.REVOKE.equals(cmd.getActionType())) {
		    // Revoke follows the same execution pruning as reject, but records the revoke status
		    // instead.
		    this.handleRevokedComplete(delegateTask, cmd, actionCmd);
		}

		// 清除子流程变量数据
		handleCallActivityVars(delegateTask);

		if (logger.isDebugEnabled()) {
			logger.debug("task complete event listener finished");
		}
	}

	/**
	 * 清除子流程变量数据。
	 * 
	 * @param delegateTask
	 */
	private void handleCallActivityVars(BpmDelegateTask delegateTask) {
		// Matching keys are gathered into a separate set and removed in one call afterwards, so
		// the variable map is never changed while it is being iterated.
		Map<String, Object> vars = delegateTask.getVariables();
		Set<String> set = new HashSet<>();
		for (Iterator<Map.Entry<String, Object>> iterator = vars.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Object> entry = iterator.next();
			if (entry.getKey().startsWith("callActivityVars_")) {
				set.add(entry.getKey());
			}
		}
		delegateTask.removeVariables(set);
	}

	/**
	 * 保存日志
	 * 
	 * @param cmd
	 *            TaskFinishCmd
	 * @param bpmTask
	 *            IBpmTask
	 */
	private void saveLog(TaskFinishCmd cmd, IBpmTask bpmTask) {
		// The log entry is built from both the pending task and the finish command, then handed to
		// BpmUtil to be persisted.
		BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, cmd);

		BpmUtil.createBpmOperLog(po);
	}

	/**
	 * This runs before delAssignAndTask in onApplicationEvent. It fetches the pending task again
	 * and returns without notifying if the task is gone, so calling it after the deletion would
	 * silently send nothing.
	 */
	public void procNotify(BpmDelegateTask delegateTask) {
		String procInstId = String.valueOf(delegateTask.getVariable("instanceId_"));
		TaskFinishCmd cmd = (TaskFinishCmd) BpmnContextUtil.getActionCmd(procInstId);
		String bpmnTaskId = cmd.getTaskId();

		IBpmTask bpmTask = bpmTaskRepository.getByRelateTask(bpmnTaskId);
		if (BeanUtils.isEmpty(bpmTask)) {
			return;
		}

		Map<String, Object> vars = delegateTask.getVariables();

		// The running instance is tried first. If it is not found, the historical instance with
		// the same id is used, so a notification can still be built for an instance that has
		// already ended.
		BpmInstPo instance = (BpmInstPo) bpmInstRepository.get(procInstId);

		if (BeanUtils.isEmpty(instance)) {
			instance = bpmInstRepository.getHistoryByInstId(procInstId);
		}


		// The task's display name is added to the variable map under the node-name template key,
		// so the completion template can refer to it.
		vars.put(TemplateVar.NODE_NAME.getKey(), bpmTask.getName());

		// 通过环境变量创建需要保存的消息通知对象
		BpmOperNotifyPo notifyPo = NotifyUtil.buildNotifyPo(instance, bpmTask.getNodeId(), vars, cmd,
				TemplateType.TASK_COMPLETE);
		// 发送通知
		NotifyUtil.procNotify(vars, instance, notifyPo);
		// The notification record is persisted after it has been sent, using the object NotifyUtil
		// built from the same variables.
		bpmOperNotifyDomain.create(notifyPo);
	}

	/**
	 * 处理任务驳回
	 * 
	 * @param delegateTask
	 * @param cmd
	 * @param actionCmd
	 */
	private void handleRejectedComplete(BpmDelegateTask delegateTask, TaskFinishCmd cmd, ActionCmd actionCmd) {
		// Prunes executions and pending tasks after a reject. Everything below the target lookup
		// runs only when the isCancleNodeBehandTask transit variable is non-empty.
		String instId = (String) delegateTask.getVariable("instanceId_");
		String defId = (String) delegateTask.getVariable("processDefId_");
		String currentNodeId = (String) delegateTask.getTaskDefinitionKey();
		String rejectTargetNodeId = "";

		// The latest completed execution record on the current node gives the reject target node.
		// The target stays "" when there is no such record, and it feeds both gateway checks.
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId, currentNodeId,
				BpmExecPo.EXEC_STATUS_COMPLETE);// 驳回的目标节点——时间最近的已执行的节点
		if(bpmExec!=null){
			rejectTargetNodeId = bpmExec.getTargetNode();
		}
		Object isBackCancelObject = actionCmd.getTransitVars("isCancleNodeBehandTask"); // 这个值如果为空,下面的代码块不会执行
		Object rejectStart = actionCmd.getTransitVars("handModeNormalRejectStart");// 当前驳回模式
		// If the variable is absent, this counts as not rejecting to the start. Otherwise its text
		// is parsed, so "true" gives true and anything else gives false.
		boolean isRejectStart = rejectStart == null ? false : Boolean.valueOf(rejectStart.toString());// 是否是重新发起打回
		if (BeanUtils.isNotEmpty(isBackCancelObject)) {
			String currentExecutionId = delegateTask.getExecutionId();
			String notIncludeExecuteIds = "";
			ActExecutionPo currentExecution = (ActExecutionPo) actExecutionRepository.get(currentExecutionId);
			String processInstanceId = delegateTask.getProcessInstanceId();
			// A non-empty token_ on the current execution sends control to the multi-instance
			// branch. A missing or empty token sends it to the plain branch.
			Object objToken = natProInstService.getVariable(currentExecutionId, "token_");
			String currentToken = objToken != null ? objToken.toString() : null;

			boolean isMultiInnerReject = false; // 是否是会签打回

			if (currentToken != null == false || StringUtil.isEmpty(currentToken)) { // 不是会签任务的打回
				// For a plain task, the execution is re-parented to the process instance and
				// persisted. When a gateway lies between the target and the current node, its id
				// is also passed on as rejectAfterExecutionId.
				currentExecution.setParentId(processInstanceId);
				actExecutionDomain.update(currentExecution);
				boolean hasGateway = BpmExecUtil.hasAndOrGateway(instId, rejectTargetNodeId, currentNodeId); // 驳回的节点中有无网关
                if (hasGateway) {
                	String rejectAfterExecutionId = currentExecution.getId();
                	cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId);
                }
			} else { // 会签节点打回
				// For a multi-instance task, the code climbs two levels, using the parent
				// execution or, if that lookup returns null, the super execution. It collects ids
				// that must survive the deletion. For example, current e3, parent e2 and
				// grandparent e1 give "e3,e2,e1".
				isMultiInnerReject = true;
				String parentId = currentExecution.getParentId();
				String superExec = currentExecution.getSuperExec();
				currentExecution = (ActExecutionPo) actExecutionRepository.get(parentId);
				currentExecution = Optional.ofNullable(currentExecution).orElse(actExecutionRepository.get(superExec));
				notIncludeExecuteIds = StringUtil.build(currentExecutionId, ",", currentExecution.getId());
				boolean hasMultiGateway = BpmExecUtil.hasMultiGatewayByBetweenNode(bpmExec, defId,
						rejectTargetNodeId, currentNodeId); // 会签的打回，目标节点和当前节点中多并行网关
				// When the path contains multiple parallel gateways, this branch is treated like a
				// plain reject, so the executions on the target node are deleted. The parent
				// execution is passed on as rejectAfterExecutionId.
				if (hasMultiGateway) { // 有多并行的网关，changeState不再执行路径删除
					isMultiInnerReject = false;
					String rejectAfterExecutionId = currentExecution.getId();
					cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId); // 多并行包含会签任务的前一个执行
				}
				parentId = currentExecution.getParentId();
				superExec = currentExecution.getSuperExec();
				currentExecution = (ActExecutionPo) actExecutionRepository.get(parentId);
				currentExecution = Optional.ofNullable(currentExecution).orElse(actExecutionRepository.get(superExec));
				if (Objects.nonNull(currentExecution)) {
					notIncludeExecuteIds = StringUtil.build(notIncludeExecuteIds, ",", currentExecution.getId());
				}
			}

			String targetNodeId = String.valueOf(actionCmd.getTransitVars("targetNodeId"));
			// For a multi-instance reject that is not back to the start, only the execution
			// records for the target node are removed, and executions and pending tasks are left
			// as they are.
			if (isMultiInnerReject && !isRejectStart) {
				bpmExecDomain.removeBpmExec(instId, targetNodeId);
			} else {

				// The plain branch leaves the exclusion list empty. Falling back to the current
				// execution id keeps that execution out of the deletion.
				if (notIncludeExecuteIds.equals("")) {
					notIncludeExecuteIds = currentExecutionId; // 当前执行Id
				}
				actExecutionDomain.delByInstIdExecNodeId(instId, targetNodeId, notIncludeExecuteIds);
				// This removes every pending task of the instance on the target node, including
				// the pending tasks of sibling multi-instance executions.
				bpmTaskDomain.delByInstIdExecNodeId(instId, targetNodeId); // 删除流程实例待办 如果是分之到会签任务中的某个子执行，还有其余的执行任务还在待办中，这里如果执行了打回到发起人或者任意节点，那么待完成任务将全部被删除

				String taskId = delegateTask.getId();
				// The current task's execution record is closed with the completing user, the end
				// time, the interpose flag as 1 or 0, and status code 2.
				BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);
				execPo.setEndTime(new Date());
				execPo.setExerId(cmd.getCurUser());
				execPo.setExecStatus((short) 2);
				if (cmd.isInterpose()) {
					execPo.setInterpose((short) 1);
				} else {
					execPo.setInterpose((short) 0);
				}
				bpmExecDomain.update(execPo);
			}
			// The flag is taken out of the transit variables so the pruning is done only once for
			// this command.
			actionCmd.getTransitVars().remove("isCancleNodeBehandTask");
		}
	}

	/**
	 * 处理任务撤回
	 */
	private void handleRevokedComplete(BpmDelegateTask delegateTask, TaskFinishCmd cmd, ActionCmd actionCmd) {
        // Mirrors handleRejectedComplete, with three differences: a missing handModeNormalRevoke
        // counts as true, the plain branch also resets superExec, and the record is closed with
        // the revoke status.
        String instId = (String) delegateTask.getVariable("instanceId_");
        String defId = (String) delegateTask.getVariable("processDefId_");
        String currentNodeId = (String) delegateTask.getTaskDefinitionKey();
        String revokeTargetNodeId = "";
        BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId, currentNodeId,
                BpmExecPo.EXEC_STATUS_COMPLETE);// 撤回的目标节点——时间最近的已执行的节点
        if(bpmExec!=null){
            revokeTargetNodeId = bpmExec.getTargetNode();
        }
        Object isBackCancelObject = actionCmd.getTransitVars("isCancleNodeBehandTask"); // 这个值如果为空,下面的代码块不会执行
        Object revokeNormal = actionCmd.getTransitVars("handModeNormalRevoke");
        // With true as the default, the narrower multi-instance path at the check below is used
        // only when handModeNormalRevoke is explicitly "false".
        boolean isRevokeNormal =  revokeNormal == null ? true : Boolean.valueOf(revokeNormal.toString()) ;
        if (BeanUtils.isNotEmpty(isBackCancelObject)) {
            String currentExecutionId = delegateTask.getExecutionId();
            String notIncludeExecuteIds = "";
            ActExecutionPo currentExecution = (ActExecutionPo) actExecutionRepository.get(currentExecutionId);
            String processInstanceId = delegateTask.getProcessInstanceId();
            Object objToken = natProInstService.getVariable(currentExecutionId, "token_");
            String currentToken = objToken != null ? objToken.toString() : null;

            boolean isMultiInnerReject = false; // 是否是会签撤回

            if (currentToken != null == false || StringUtil.isEmpty(currentToken)) { // 不是会签任务的撤回
                currentExecution.setParentId(processInstanceId);
                // Both the parent and the super execution are pointed at the process instance
                // before the execution is persisted.
                currentExecution.setSuperExec(processInstanceId);
                actExecutionDomain.update(currentExecution);
                boolean hasGateway = BpmExecUtil.hasAndOrGateway(instId, revokeTargetNodeId, currentNodeId); // 撤回的节点中有无网关
                if (hasGateway) {
                    String rejectAfterExecutionId = currentExecution.getId();
                    cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId);
                }
            } else { // 会签节点撤回
                isMultiInnerReject = true;
                String parentId = currentExecution.getParentId();
                String superExec = currentExecution.getSuperExec();
                currentExecution = (ActExecutionPo) actExecutionRepository.get(parentId);
                currentExecution = Optional.ofNullable(currentExecution).orElse(actExecutionRepository.get(superExec));
                // The surviving ids are gathered by the same two-level climb as in a reject: the
                // current execution, its parent, and, when found, the grandparent.
                notIncludeExecuteIds = StringUtil.build(currentExecutionId, ",", currentExecution.getId());
                boolean hasMultiGateway = BpmExecUtil.hasMultiGatewayByBetweenNode(bpmExec, defId,
                        revokeTargetNodeId, currentNodeId); // 会签的撤回，目标节点和当前节点中多并行网关
                if (hasMultiGateway) { // 有多并行的网关，changeState不再执行路径删除
                    isMultiInnerReject = false;
                    String rejectAfterExecutionId = currentExecution.getId();
                    cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId); // 多并行包含会签任务的前一个执行
                }
                parentId = currentExecution.getParentId();
                superExec = currentExecution.getSuperExec();
                currentExecution = (ActExecutionPo) actExecutionRepository.get(parentId);
                currentExecution = Optional.ofNullable(currentExecution).orElse(actExecutionRepository.get(superExec));
                if (Objects.nonNull(currentExecution)) {
                    notIncludeExecuteIds = StringUtil.build(notIncludeExecuteIds, ",", currentExecution.getId());
                }
            
            }

            String targetNodeId = String.valueOf(actionCmd.getTransitVars("targetNodeId"));
            // For a multi-instance revoke with the mode set to false, only the execution records
            // are removed. Otherwise the executions and pending tasks on the target node are
            // deleted.
            if (isMultiInnerReject && !isRevokeNormal) {
                bpmExecDomain.removeBpmExec(instId, targetNodeId);
            } else {

                if (notIncludeExecuteIds.equals("")) {
                    notIncludeExecuteIds = currentExecutionId; // 当前执行Id
                }
                actExecutionDomain.delByInstIdExecNodeId(instId, targetNodeId, notIncludeExecuteIds);
                bpmTaskDomain.delByInstIdExecNodeId(instId, targetNodeId); // 删除流程实例待办 如果是分之到会签任务中的某个子执行，还有其余的执行任务还在待办中，这里如果执行了打回到发起人或者任意节点，那么待完成任务将全部被删除

                String taskId = delegateTask.getId();
                BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);
                execPo.setEndTime(new Date());
                execPo.setExerId(cmd.getCurUser());
                // Unlike a reject, the closed execution record gets the revoke status constant.
                execPo.setExecStatus(BpmExecPo.EXEC_STATUS_REVOKE);
                if (cmd.isInterpose()) {
                    execPo.setInterpose((short) 1);
                } else {
                    execPo.setInterpose((short) 0);
                }
                bpmExecDomain.update(execPo);
            }
            actionCmd.getTransitVars().remove("isCancleNodeBehandTask");
        }
	}

	/**
	 * Records the current execution record's id as parentExecId_ on the engine execution for every
	 * action. Only an APPROVE action that comes from a TaskFinishCmd then closes the record.
	 */
	private void updateExec(BpmDelegateTask delegateTask, IBpmTask bpmTask, ActionCmd cmd) {
		// The lookup uses the platform task id. When no record exists, nothing is stored and
		// nothing is updated.
		BpmExecPo currExecPo = bpmExecRepository.getByTaskId(bpmTask.getId());// 首次进入为null，等于start之后的第一个任务
		if (BeanUtils.isEmpty(currExecPo)) {
			return;
		}
		String parentExecId = currExecPo.getId();
		ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "parentExecId_", parentExecId);// 与驳回和退回相关
		if (!(cmd instanceof TaskFinishCmd)) {
			return;
		}
		TaskFinishCmd finishCmd = (TaskFinishCmd) cmd;
		if (!ActionType.APPROVE.equals(finishCmd.getActionType())) {
			return;
		}

		// 初始化值
		Object tokenObj = ContextVariableUtil.INSTANCE.getVariable(delegateTask.getExecutionId(), "token_");
		String token = tokenObj == null ? null : tokenObj.toString();
		if (token == null) {// 如果执行中没有token_的值，尝试获取任务中的token
			BpmDelegateTask task = natTaskService.getByTaskId(bpmTask.getTaskId());
			if (BeanUtils.isNotEmpty(task)) {
				token = task.getVariable("token_") != null ? task.getVariable("token_").toString() : null;
			}
		}

		if (BeanUtils.isEmpty(currExecPo)) {
			return;
		}
		// Closing the record sets the end time, the completing user, the complete status, and the
		// interpose flag as 1 or 0.
		currExecPo.setEndTime(new Date());
		currExecPo.setExerId(finishCmd.getCurUser());
		currExecPo.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
		if (finishCmd.isInterpose()) {
			currExecPo.setInterpose((short) 1);
		} else {
			currExecPo.setInterpose((short) 0);
		}
		bpmExecDomain.update(currExecPo);
	}

	/**
	 * 设置已办事由记录
	 */
	private void updateApprove(TaskFinishCmd cmd, String skipType) {

		// Any non-empty skip type marks this completion as a skip.
		final boolean isSkip = BeanUtils.isNotEmpty(skipType);

		// Only a record still in the PENDING state for this engine task is updated. If there is
		// none, nothing changes.
		BpmApprovePo bpmApprovePo = bpmApproveRepository.getByTaskId(cmd.getTaskId(), NodeStatus.PENDING.getKey());

		if (bpmApprovePo == null) {
			return;
		}
		String user = cmd.getCurUser();

		String status = getStatus(cmd, isSkip);

		bpmApprovePo.setStatus(status);
		bpmApprovePo.setCompleteTime(new Date());
		// Duration is completion time minus creation time in milliseconds. For example, created at
		// 1000 and completed at 6000 gives 5000.
		long durMs = bpmApprovePo.getCompleteTime().getTime() - bpmApprovePo.getCreateTime().getTime();
		bpmApprovePo.setDurMs(durMs);

		// An empty-user skip clears the auditor and the auditor name. Any other case records the
		// current user as auditor, or "-1" when the command has no user.
		if (isSkip && SkipRes.SKIP_EMPTY_USER.equals(skipType)) {
			bpmApprovePo.setAuditor("");
			bpmApprovePo.setAuditorName("");
		} else {
			String userId = "-1";
			if (user != null) {
				userId = user;
			}
			bpmApprovePo.setAuditor(userId);
		}

		String opinion = cmd.getApprovalOpinion();

		// The three known skip types replace the submitted opinion with their fixed text. Any
		// other skip type keeps the command's opinion.
		if (isSkip) {
			if (SkipRes.SKIP_FIRST.equals(skipType)) {
				opinion = SkipRes.SKIP_FIRST_OPINION;
			} else if (SkipRes.SKIP_EMPTY_USER.equals(skipType)) {
				opinion = SkipRes.SKIP_EMPTY_USER_OPINION;
			} else if (SkipRes.SKIP_SAME_USER.equals(skipType)) {
				opinion = SkipRes.SKIP_SAME_USER_OPINION;
			}
		}

		// The interpose flag is only ever set to 1 here and is never reset to 0.
		if (cmd.isInterpose()) {
			bpmApprovePo.setInterpose(Short.valueOf("1"));
		}
		bpmApprovePo.setOpinion(opinion);
		bpmApproveDomain.update(bpmApprovePo);
	}

	private String getStatus(TaskFinishCmd cmd, boolean isSkip) {
		// A skip always records the SKIP status. Otherwise the action name from the command
		// becomes the status.
		if (isSkip) {
			return NodeStatus.SKIP.getKey();
		}

		return cmd.getActionName();
	}

	/**
	 * 删除节点任务的其它人的任务。及已办任务。
	 *
	 */
	private void delAssignAndTask(String taskId) {

		// Receives the engine task id. The assignments are deleted first and the task itself
		// after, so no assignment row is left pointing at a deleted task.
		bpmTaskAssignDomain.delByTask(taskId);

		bpmTaskDomain.delete(taskId);
	}
}

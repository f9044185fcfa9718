/*
 * Handles the revoke task action, which sends the instance back to an earlier node.
 * preActionHandler delegates to pop. pop resolves the target and puts the target's former
 * executors on the command. It then closes the current node's execution record and asks the
 * BpmExec domain to pop the stack. The target is either the node named in the command's
 * destination, which must have a completed record, or the previous executed node, skipping
 * gateways and auto-skipped user tasks. When the target is a sign node, pop rebuilds each signer's
 * earlier result. afterActionHandler reads these results back after triggering the flow, to finish
 * the recreated tasks.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.vo.TaskUserMessage;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmRejectUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class TaskActionRevokeHandler extends AbstractTaskActionHandler {
	protected static Logger logger = LoggerFactory.getLogger(TaskActionRejectHandler.class);
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	@Resource
	@Lazy
	private NatProInstService natProInstService;
	@Resource
	@Lazy
	private BpmExecService bpmExecService;
	@Resource
	@Lazy
	protected IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	protected BpmExecSeqRepository bpmExecSeqRepository;
	@Resource
	@Lazy
	protected BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	protected BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	@Lazy
	protected BpmProcInstService bpmInstService;
	@Resource
	@Lazy
	protected BpmBoService bpmBoService;

	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	public ActionType getActionType() {
		return ActionType.REVOKE;
	}

	@Override
	public Short getExecStatus() {
		return BpmExecPo.EXEC_STATUS_REVOKE;
	}

	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		this.pop(pluginSession);
	}

	/**
	 * 执行流程实例任务节点的 pop操作
	 */
	private void pop(TaskActionPluginSession pluginSession) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		String instId = cmd.getInstId();

		// A blank destination means revoke to the previous node; otherwise the named node is the
		// target.
		String destinationNode = cmd.getDestination();
		String destinationToken = "";

		String handMode = (String) cmd.getTransitVars("backHandMode");
		if (StringUtil.isBlank(handMode)) {
			// Blank hand mode defaults to "normal" and is passed on to popForRevoke.
			handMode = "normal";
		}
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
		// 根据执行id找到token
		String exeId = task.getExecId();
		// The current execution's "token_" variable becomes the destination token whenever a
		// target record is found.
		Object objToken = this.natProInstService.getVariable(exeId, "token_");
		String currentToken = objToken != null ? objToken.toString() : null;

		// 取当前任务的历史任务，只存在一个
		BpmExecPo exec = null;
		// The current node must still have an INIT execution record, otherwise the task is no
		// longer revocable.
		exec = this.bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
		if (exec == null) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TASK.getCode(),
					StateEnum.ERROR_BPMN_REJECT_TASK.getText(), new Object[0]);
		}

		if (StringUtil.isBlank(destinationNode)) { // 驳回上一节点
			// 判断是否有跳过自动完成的用户任务，如果有就更新赋值上一个节点
			exec = this.handleSkipNode(instId, task, exec, BpmExecPo.EXEC_STATUS_INIT);
			if (BeanUtils.isNotEmpty(exec)) {
				destinationNode = exec.getNodeId();
				destinationToken = currentToken;
			}
		} else { // 驳回到指定节点
			// An explicit target must have a COMPLETE record; if it has none, exec becomes null
			// and the check below refuses the revoke.
			exec = this.bpmExecRepository.getFirstByInstNodeStatus(instId, destinationNode,
					BpmExecPo.EXEC_STATUS_COMPLETE); // 查找被指向节点的执行信息
			if (BeanUtils.isNotEmpty(exec)) {
				destinationNode = exec.getNodeId();
				destinationToken = currentToken;
			}
		}

		if (exec == null) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE_OR_THE_NODE_NOT_APPROVE.getCode(),
					StateEnum.ERROR_BPMN_REJECT_FIRST_NODE_OR_THE_NODE_NOT_APPROVE.getText(), new Object[0]);
		}

		cmd.setDestination(destinationNode);
		cmd.setDestinationToken(destinationToken);

		// Former executors are reused only when the target's record was neither interposed nor
		// multi-task. The HashSet drops duplicates by BpmIdentity equality and does not keep their
		// order.
		if (exec.getInterpose() == 0 && exec.getIsMulitiTask() == 0) {
			List<BpmIdentity> identitys = this.bpmExecRepository.findBpmIdentityById(exec.getId());
			Set<BpmIdentity> uniqueSet = new HashSet<BpmIdentity>(identitys);
			identitys = new ArrayList<BpmIdentity>(uniqueSet);

			cmd.addBpmIdentity(exec.getNodeId(), identitys);
		}
		// 获取当前任务对应的执行信息
		BpmExecPo bpmExec = this.bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(), null);

		// The current record is closed like in the other handlers: end time, executor and
		// interpose flag come from the command stored in the context for this instance.
		TaskFinishCmd finishCmd =(TaskFinishCmd)BpmnContextUtil.getActionCmd(instId);
		bpmExec.setEndTime(new Date());
		bpmExec.setExerId(finishCmd.getCurUser());
		bpmExec.setExecStatus(getExecStatus());
		if (finishCmd.isInterpose()) {
			bpmExec.setInterpose((short) 1);
		} else {
			bpmExec.setInterpose((short) 0);
		}

		// Applies the reject-to-start operator rule to the command for this target before the
		// record is saved.
		BpmRejectUtil.rejectToStartOperatorOperation(destinationNode, cmd, exec);

		this.bpmExecDomain.update(bpmExec);

		BpmDelegateTask delegateTask = pluginSession.getBpmDelegateTask();
		// popForRevoke moves the stack from the current node and token to the target node and
		// token.
		this.bpmExecDomain.popForRevoke(delegateTask, instId, task.getNodeId(), currentToken, handMode,
				destinationNode,destinationToken, cmd.getCurUser());

		// Records the revoking node's id as "targetNodeId_" in this execution's context.
		ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "targetNodeId_",
				task.getNodeId());
		// 判断目标是否为会签节点，如果是则恢复会签任务的用户信息
		if (NodeType.SIGNTASK.getKey().equals(exec.getNodeType())) {
			// For a sign-node target, each earlier sign record found for the current task gives
			// one signer entry.
			List<BpmExecPo> execList = this.bpmExecRepository.findPrevSignExecByCurrentTaskId(task.getId());
			// 定义记录会签任务节点用户信息，包括是否通过
			List<TaskUserMessage> taskUserMessages = new ArrayList<TaskUserMessage>();
			List<BpmIdentity> bpmIdentitys = new ArrayList<BpmIdentity>();
			Set<String> userIds = new HashSet<String>();
			for (BpmExecPo bpmExecPo : execList) {
				// 获取会签任务的审批信息
				BpmApprovePo approve = this.bpmApproveRepository.getByTaskId(bpmExecPo.getTaskId(), null);
				// Qualfieds is a JSON list; the "id" of its first entry is taken as the user the
				// sign task was assigned to.
				String qualfiedsString = approve.getQualfieds();
				List<Map> qualfiedsList = JacksonUtil.getDTOList(qualfiedsString);
				Map user = qualfiedsList.get(0);
				TaskUserMessage taskUserMessage = new TaskUserMessage(destinationNode, MapUtil.getString(user, "id"),
						approve.getAuditor(), approve.getOpinion(), approve.getStatus());
				taskUserMessages.add(taskUserMessage);
				userIds.add(MapUtil.getString(user, "id"));
				// Both assigned and completing user ids are collected so all names come from a
				// single lookup.
				userIds.add(approve.getAuditor());
			}
			Map<String, String> nameMap = PartyUtil.findNamesByIds(new ArrayList<String>(userIds));
			for (TaskUserMessage taskUserMessage : taskUserMessages) {
				taskUserMessage.setOriginUserName(nameMap.get(taskUserMessage.getOriginUserId()));
				taskUserMessage.setCompleteUserName(nameMap.get(taskUserMessage.getCompleteUserId()));
				// Each restored signer becomes an "employee" identity holding the assigned user's
				// id and name.
				BpmIdentity bpmIdentity = new DefaultBpmIdentity(taskUserMessage.getOriginUserId(),
						taskUserMessage.getOriginUserName(), "employee");
				bpmIdentitys.add(bpmIdentity);
			}

			Map<String, List<BpmIdentity>> specUserMap = new HashMap<String, List<BpmIdentity>>();
			specUserMap.put(destinationNode, bpmIdentitys);
			// The same target-to-users map is stored under both node-user keys.
			cmd.addTransitVars("sec_bpm_node_users_", specUserMap);
			cmd.addTransitVars("bpm_node_users_", specUserMap);
			// 记录会签任务的用户信息，供后续完成任务时使用
			cmd.addTransitVars(
					StringUtil.build("signRevokeTaskUser_", destinationNode),
					taskUserMessages);
			// The signer results go both on the command, for afterActionHandler, and into the
			// process-instance context under the same key.
			ContextVariableUtil.INSTANCE.setVariable(delegateTask.getProcessInstanceId(),
					StringUtil.build("signRevokeTaskUser_", destinationNode),
					taskUserMessages);
		}
	}

	/**
	 * 判断是否有跳过的任务，有则继续向前查找执行信息
	 */
	public BpmExecPo handleSkipNode(String instId, IBpmTask task, BpmExecPo exec, Short status) {
		// Walks back from exec. Example: A(user) then B(user, approve status SKIP) then
		// C(current). From C the previous record is B, and since B was skipped the search repeats
		// from B and returns A. A null exec is returned unchanged, and the walk stops at the first
		// record with no predecessor.
		if (BeanUtils.isNotEmpty(exec)) {
			BpmExecPo preExec = this.getPrevProcExecNotReject(instId, exec.getNodeId(), task.getNodeId(), status);
			if (BeanUtils.isEmpty(preExec)) {
				return exec;
			}
			exec = preExec;

			String preTaskId = exec.getTaskId();
			// The previous record's approve entry decides whether it was an automatic skip.
			BpmApprovePo approve = this.bpmApproveRepository.getByTaskId(preTaskId, null);
			// 跳过自动完成
			if (NodeStatus.SKIP.getKey().equals(approve.getStatus())
					&& NodeType.USERTASK.getKey().equals(exec.getNodeType())) {
				exec = this.handleSkipNode(instId, task, exec, BpmExecPo.EXEC_STATUS_COMPLETE);
			}
		}

		return exec;
	}

	/**
	 * 获取上一个执行信息，跳过网关节点和当前节点。
	 */
	private BpmExecPo getPrevProcExecNotReject(String instId, String nodeId, String currentNodeId, Short status) {
		// Repeats while the previous record is an exclusive, parallel or inclusive gateway or the
		// current node itself. Each repeat starts from that record's node, using COMPLETE status.
		BpmExecPo exec = this.bpmExecRepository.getPrevProcExec(instId, nodeId, status);
		// 判断上一个执行是否为网关或当前节点
		if (BeanUtils.isNotEmpty(exec)
				&& (NodeType.EXCLUSIVEGATEWAY.getKey().equals(exec.getNodeType())
						|| NodeType.PARALLELGATEWAY.getKey().equals(exec.getNodeType())
						|| NodeType.INCLUSIVEGATEWAY.getKey().equals(exec.getNodeType())
						|| currentNodeId.equals(exec.getNodeId()))) {
			return this.getPrevProcExecNotReject(instId, exec.getNodeId(), exec.getNodeId(),
					BpmExecPo.EXEC_STATUS_COMPLETE);
		}
		return exec;
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		BpmUtil.trigerFlow(cmd);
		// The key uses the destination set in pop, so it finds the signer results only when the
		// target was a sign node.
		Object obj = cmd.getTransitVars(
				StringUtil.build("signRevokeTaskUser_", cmd.getDestination()));
		if (BeanUtils.isNotEmpty(obj)) {
			IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
			List<TaskUserMessage> taskUserMessages = (List<TaskUserMessage>) obj;

			BpmTaskRepository taskRepository = AppUtil.getBean(BpmTaskRepository.class);
			// Every task now open at the target node is finished with the stored signer results
			// and the current user.
			List<BpmTaskPo> tasks = taskRepository.findByInstAndNode(task.getProcInstId(), cmd.getDestination());
			for (BpmTaskPo bpmTaskPo : tasks) {
				BpmUtil.finishTask(bpmTaskPo, taskUserMessages, curUser);
			}
		}
	}

	@Override
	protected void updateTaskData(TaskActionPluginSession pluginSession, IBpmTask bpmTask) {
		// Marks the revoked task's data with the "revoked" status.
		bpmActionService.updateTaskDataOfTaskStatus(bpmTask.getId(), "revoked");
	}

}

/*
 * Handles the reject-to-start task action. Before the task completes, preActionHandler checks that
 * the reject is allowed and picks the target node. It then closes the current node's open
 * execution record and pops the execution stack back to the start; afterActionHandler triggers the
 * flow with the same command. The target is the node of the instance's initial execution record.
 * When the current node sits inside a sub-process and that node is not one of the sub-process
 * start nodes, the first start node is used instead. The "backHandMode" transit variable defaults
 * to "direct", and only in that mode is "targetNodeId_" set.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.utils.BpmRejectUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 驳回到流程起草人处理器。
 */
@Component
public class TaskActionRejectToStartHandler extends AbstractTaskActionHandler {
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	@Resource
	@Lazy
	private BpmProcInstService bpmInstService;

	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
	@Lazy
	private BpmExecService bpmExecService;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	@Resource
	@Lazy
	private NatProInstService natProInstService;

	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	public ActionType getActionType() {
		return ActionType.REJECT_TO_START;
	}

	@Override
	public Short getExecStatus() {
		// Status written onto the current node's execution record when it is closed by this
		// action.
		return BpmExecPo.EXEC_STATUS_REJECT_STARTER;
	}

	/**
	 * 驳回到流程起草人：校验驳回条件，更新当前任务的执行信息，并执行回到起始节点的pop操作。
	 */
	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		String executionId = pluginSession.getBpmDelegateTask().getExecutionId();
		// 清除无需回收标志位
		ContextVariableUtil.INSTANCE.removeVariable(executionId, "handModeNormalRevoke");
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();

		String instId = cmd.getInstId();
		// An empty or missing hand mode becomes "direct", which later decides whether
		// "targetNodeId_" is set.
		String handMode = (String) cmd.getTransitVars("backHandMode");
		if (StringUtil.isEmpty(handMode)) {
			handMode = "direct";
		}

		// The command must carry the current task under "bpmTask_"; its node id drives every later
		// lookup.
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_"); // 获取任务对象
		BpmExecPo exec = null;
		// The current node must still have an execution record in INIT status; if none exists the
		// task was already handled and the reject is refused.
		exec = this.bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
		if (exec == null) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT.getCode(),
					String.format(StateEnum.ERROR_BPMN_REJECT.getText()), new Object[0]);
		}

		/*
		 * 查找流程定义信息，判断流程是否为外部流程定义。外部流程不允许驳回。
		 */
		IBpmProcInst bpmProcInst = bpmInstService.getProcInst(instId);
		String defId = bpmProcInst.getProcDefId();

		BpmDefinePo defPo = this.bpmDefineRepository.get(defId);
		// A definition with a non-zero, non-empty parent definition id is refused, so only
		// top-level definitions can reject to start.
		if (!StringValidator.isZeroEmpty(defPo.getParentDefId())) { // 如果父节点为空,则为内部流程定义
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_EXTERNAL.getCode(),
					String.format(StateEnum.ERROR_BPMN_REJECT_EXTERNAL.getText()), new Object[0]);
		}

		// 获得流程启动时的执行信息
		exec = this.bpmExecRepository.getInit(instId);
		// Without the record written when the instance started there is no start node to return
		// to.
		if (BeanUtils.isEmpty(exec)) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_EXECUTION_INFORMATION.getCode(),
					String.format(StateEnum.ERROR_BPMN_REJECT_NO_EXECUTION_INFORMATION.getText()), new Object[0]);
		}

		// The initial record's node is the default target, e.g. the first user node the instance
		// ran.
		String destinationNode = exec.getNodeId(); // 获取执行的节点,即目标节点

		/*
		 * 1、判断当前节点是否在子流程中。如果在子流程中，则判断目标节点是否为当前流程定义的开始节点。如果不是，则
		 * 设置为当前流程定义中的第一个开始节点。
		 */
		IBpmNodeDefine currNode = this.bpmDefineReader.getNode(task.getProcDefId(), task.getNodeId());
		// A parent node define means the current node lives inside a sub-process, whose own start
		// nodes replace the top-level target.
		if (BeanUtils.isNotEmpty(currNode.getParentBpmNodeDefine())) {
			IBpmProcDefine<?> currentDefine = currNode.getBpmProcDefine();

			List<IBpmNodeDefine> startNodes = currentDefine.getStartNodes();
			boolean flag = false;
			for (IBpmNodeDefine startNode : startNodes) {
				// Flags that the default target is already one of the sub-process start nodes.
				if (destinationNode.equals(startNode.getNodeId())) {
					flag = true;
				}
				// Rejecting to start from a node that is itself a sub-process start node is
				// refused.
				if (task.getNodeId().equalsIgnoreCase(startNode.getNodeId())) {
					throw new BaseException(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE.getCode(),
							String.format(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE.getText()), new Object[0]);
				}
			}
			if (!flag) {
				// Falls back to the first start node in the list the sub-process definition
				// returns.
				destinationNode = startNodes.get(0).getNodeId();
			}
		}

		/*
		 * 2、判断当前节点是否允许执行该回退方式操作。
		 */
		String rejectType = currNode.getLocalProperties().getRejectType();
		// 禁止的情况
		if ("forbidden".equalsIgnoreCase(rejectType)) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getCode(),
					String.format(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getText()), new Object[0]);
		}

		// 在可选驳回范围内的情况
		String rejectSection = currNode.getLocalProperties().getRejectSection();
		// In "section" mode the comma-separated list is matched exactly with no trimming: with
		// "Task1,Task2" a target of Task2 passes, but with "Task1, Task2" it fails because the
		// entry is " Task2".
		if (StringUtil.isNotBlank(rejectType) && "section".equalsIgnoreCase(rejectType)
				&& StringUtil.isNotBlank(rejectSection)) {
			List<String> sections = Arrays.asList(rejectSection.split(","));
			if (!sections.contains(destinationNode)) // 目标节点是否在允许驳回范围内
			{
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_PERMISSION.getCode(),
						String.format(StateEnum.ERROR_BPMN_REJECT_NO_PERMISSION.getText()), new Object[0]);
			}
		}
		// 如果回退到的是第一个节点则不允许触发此操作。
		if (task.getNodeId().equalsIgnoreCase(destinationNode)) {
			// A task already at the target node cannot reject to itself; this covers top-level
			// start nodes that the sub-process loop does not see.
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE.getCode(),
					String.format(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE.getText()), new Object[0]);
		}
		/*
		 * 3、判断获取到的目标节点是否允许执行回退。
		 */
		if (StringUtil.isNotBlank(destinationNode)) {
			// The target is looked up in the task's own definition; a sign node cannot receive the
			// reject.
			IBpmNodeDefine distNode = this.bpmDefineReader.getNode(task.getProcDefId(), destinationNode);
			// 会签类型的节点是不允许被当做目标节点的。
			if (distNode instanceof SignNodeDefine) {
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getCode(),
						String.format(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getText()), new Object[0]);
			}
		}

		// 校验驳回次数和驳回审批方式
		BpmRejectUtil.rejectionTimes(currNode, instId, getActionType().getKey());
		// Rejection-count, approve-mode and continuous-reject checks run after the node checks and
		// before the destination is set.
		BpmRejectUtil.rejectApproveMode(currNode, destinationNode, cmd, getActionType().getKey(), task);
		// 校验是否连续驳回
		BpmRejectUtil.continuousReject(currNode, task.getProcInstId());
		// The destination is written only after every check passes, so a refused reject leaves the
		// command's destination unchanged.
		cmd.setDestination(destinationNode);

		// 取当前任务的历史任务，只存在一个
		BpmExecPo bpmExec = this.bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(),
				BpmExecPo.EXEC_STATUS_INIT);
		// 从context中获取执行命令
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
		// The command stored in the context for this instance must be a TaskFinishCmd; it supplies
		// the executor and the interpose flag.
		TaskFinishCmd finishCmd = (TaskFinishCmd)actionCmd;
		// Closes the current node's record: end time now, executor from the context command,
		// reject-to-start status, and interpose 1 or 0 from the command.
		bpmExec.setEndTime(new Date());
		bpmExec.setExerId(finishCmd.getCurUser());
		bpmExec.setExecStatus(getExecStatus());
		if (finishCmd.isInterpose()) {
			bpmExec.setInterpose((short) 1);
		} else {
			bpmExec.setInterpose((short) 0);
		}
		// 更新原待办所对应的执行信息
		this.bpmExecDomain.update(bpmExec);

		// 执行流程的pop操作，更改执行堆栈中得信息，为重启流程做准备。
		this.bpmExecService.popToStart(instId, task.getNodeId(), handMode, cmd.getCurUser());

		// Only direct mode stores the rejecting node's id as "targetNodeId_" in this execution's
		// context.
		if ("direct".equals(handMode)) {
			BpmDelegateTask delegateTask = pluginSession.getBpmDelegateTask();
			ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "targetNodeId_",
					task.getNodeId());
		}
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		// Runs after the task has completed and triggers the flow from the same command used in
		// preActionHandler.
		BpmUtil.trigerFlow(cmd);
	}

}

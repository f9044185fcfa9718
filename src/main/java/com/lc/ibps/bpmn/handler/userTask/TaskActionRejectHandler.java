/*
 * Handles a reject on a user task: it picks the node to return to, refuses the reject when node
 * rules forbid it, and closes the current step as rejected. preActionHandler calls pop, which
 * reads the finish command and its transit variables and searches execution records through the
 * repositories for a destination: the configured node, or else the previous node that is not a
 * gateway. It writes the destination and token back onto the command, updates the current
 * execution record with the status from getExecStatus, and asks the exec domain to pop toward the
 * destination. afterActionHandler then passes the same command to BpmUtil.trigerFlow. Subclasses
 * that override getActionType and getExecStatus reuse this whole flow.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.utils.BpmRejectUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 驳回。<br>
 * 更新流程信息表，更新任务信息表。将本环节的所有任务置为"完成"。
 */
@Component
public class TaskActionRejectHandler extends AbstractTaskActionHandler{
	protected static Logger logger = LoggerFactory.getLogger(TaskActionRejectHandler.class);

	/**
	 * 压入节点(驳回)后，若目标任务节点 不允许驳回， 是否启用自动序列驳回到前面节点规则
	 */
	@Value("${bpm.task.reject.continuous-to-previous.enable:false}")
	private boolean continuousToPreviousEnable;

    @Resource
    @Lazy
    private BpmExecRepository bpmExecRepository;

    @Resource
    @Lazy
    private BpmApproveRepository bpmApproveRepository;

    @Resource
    @Lazy
    private BpmExec bpmExecDomain;

    @Resource
    @Lazy
    private NatProInstService natProInstService;

	@Resource
	@Lazy
	protected IBpmDefineReader bpmDefineReader;

	@Override
	public boolean isNeedCompleteTask(){
		return true;
	}

	public ActionType getActionType() {
		return ActionType.REJECT;
	}

	/**
	 * Status written to the current node's execution record in pop; subclasses override it so the
	 * same flow records a different reject status.
	 */
	@Override
	public Short getExecStatus() {
		return BpmExecPo.EXEC_STATUS_REJECT;
	}

	/**
	 * The whole reject decision runs here, so any BaseException thrown in pop aborts the action.
	 */
	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		pop(pluginSession);
	}

	/**
	 * 正常驳回。
	 * <pre>
	 * 压入到之前的节点中，支持跳转和退回顺序流。
	 * 1. 如果未配置回退规则(destination)
	 * 	1.1 查询出上一个用户审批的节点  (最后一条审批记录)
	 * 	1.2互斥网关、并行网关、包容网关等《排除》
	 * 	1.3 查询出 （提交节点信息表）上一个节点信息，如果该节点是互斥网关、并行网关、包容网关,继续查找，直到找到非这3种的节点,并将该节点设置为回退节点
	 * 2. 如果配置了回退规则(destination)
	 * 	2.1 若顺序流节点 则回退到提交记表中的上一个节点
	 * 	2.2 若节点路径到达则向下流转
	 * 3. 如果最上级节点还配置了回退规则，则抛出异常
	 * 4.压入节点查找真实节点
	 * </pre>
	 * @param pluginSession
	 */
	private void  pop(TaskActionPluginSession pluginSession) {
    	String executionId=pluginSession.getBpmDelegateTask().getExecutionId();
    	ContextVariableUtil.INSTANCE.removeVariable(executionId, "handModeNormalRevoke");

    	IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd)pluginSession.getTaskFinishCmd();

        String instId = cmd.getInstId();
        String destinationNode = cmd.getDestination();
        String destinationToken = "";
        // backHandMode comes from the command's transit variables; a blank value defaults to
        // direct, which also causes targetNodeId_ to be set after the pop.
        String handMode = (String)cmd.getTransitVars("backHandMode");
        if(StringUtil.isBlank(handMode)) {
        	handMode="direct";
        }
		// The task comes from the bpmTask_ transit variable, and its exec id is used to read
		// token_; currentToken stays null when that variable is unset.
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
		String exeId = task.getExecId();
        Object objToken = natProInstService.getVariable(exeId, "token_");
        String currentToken = objToken != null ? objToken.toString() : null;

        BpmExecPo exec = null;

        // The current node must still have an execution record in init status, or the reject is
        // refused. Its node id seeds execNodeIds, which the revoke walk uses to skip records
        // already seen.
        exec = bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
        Set<String> execNodeIds = new HashSet<>();
        if(exec == null){
            throw new BaseException(StateEnum.ERROR_BPMN_REJECT.getCode(), StateEnum.ERROR_BPMN_REJECT.getText());
        }else{
            execNodeIds.add(task.getNodeId());
        }
        IBpmNodeDefine currNode = bpmDefineReader.getNode(task.getProcDefId(), task.getNodeId());

		//连续驳回至前一步骤
		if (continuousToPreviousEnable && StringUtil.isBlank(destinationNode)) {
			destinationNode = BpmRejectUtil.continuousRejectToPrevious(currNode,instId);
		}

		String destinationNodeType ="";
      //如果未配置回退规则。
        if(StringUtil.isBlank(destinationNode)){
			exec=getPrevProcExecNotReject(instId,task.getNodeId(),task.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
        	if(BeanUtils.isNotEmpty(exec)){
                destinationNode = exec.getNodeId();
				destinationNodeType = exec.getNodeType();
                destinationToken = currentToken;
			}
        }else{//如果配置回退规则。驳回到指定节点。
            // A configured destination must have a completed execution record in this instance;
            // otherwise exec is null and the check below throws the first-node-or-not-approved
            // error.
            exec = bpmExecRepository.getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_COMPLETE);
            if(BeanUtils.isNotEmpty(exec)){
             destinationNode = exec.getNodeId();
			 destinationNodeType = exec.getNodeType();
             destinationToken = currentToken;
			}
		}
        if(exec == null){
            throw new BaseException(StateEnum.ERROR_BPMN_REJECT_FIRST_NODE_OR_THE_NODE_NOT_APPROVE.getCode(), StateEnum.ERROR_BPMN_REJECT_FIRST_NODE_OR_THE_NODE_NOT_APPROVE.getText());
        }
        // If the chosen record was revoked, the search moves further back through
        // getRrvokePrevExec; the revoked node is added to execNodeIds first so that revoked
        // records on it are skipped too.
        if(BpmExecPo.EXEC_STATUS_REVOKE.equals( exec.getExecStatus()) ){
			execNodeIds.add(exec.getNodeId());
			exec = getRrvokePrevExec(instId,exec,task.getNodeId(),execNodeIds);
			if(BeanUtils.isNotEmpty(exec)){
				destinationNode = exec.getNodeId();
				destinationNodeType = exec.getNodeType();
				destinationToken = currentToken;
			}
        }
		//不支持驳回至子流程开始节点
		if(StringUtil.isNotBlank(destinationNodeType) &&( NodeType.SUBSTARTGATEWAY.getKey().equals(destinationNodeType)||NodeType.SUBMULTISTARTGATEWAY.getKey().equals(destinationNodeType))){
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_MAIN.getCode(), String.format(StateEnum.ERROR_BPMN_REJECT_TO_MAIN.getText()));
		}

        // 获取驳回类型：none,forbidden,section，section 允许驳回时，获取允许驳回的节点
		String rejectType = currNode.getLocalProperties().getRejectType();
		// forbidden on the current node refuses every reject, whatever the destination.
		if("forbidden".equalsIgnoreCase(rejectType)) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getCode(),StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getText());
		}
		String rejectSection = currNode.getLocalProperties().getRejectSection();
		// For section, rejectSection is a comma-separated list of node ids; for example, A,B
		// allows a destination of B but refuses C.
		if(StringUtil.isNotBlank(rejectType) && "section".equalsIgnoreCase(rejectType) && StringUtil.isNotBlank(rejectSection)) {
			List<String> sections = Arrays.asList(rejectSection.split(","));
			if(!sections.contains(destinationNode)) {
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_PERMISSION.getCode(),StateEnum.ERROR_BPMN_REJECT_NO_PERMISSION.getText());
			}
		}
        //不支持驳回至子流程。
		if (destinationNode.startsWith(NodeType.SUBENDGATEWAY.getKey())) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_SUB.getCode(), StateEnum.ERROR_BPMN_REJECT_TO_SUB.getText());
		}

		BpmRejectUtil.rejectValidation(task.getProcDefId(), currNode.getNodeId(), destinationNode);
		//不支持动态驳回至会签节点
		if(StringUtil.isNotBlank(destinationNode)){
			IBpmNodeDefine distNode = bpmDefineReader.getNode(task.getProcDefId(), destinationNode);
			if(distNode instanceof SignNodeDefine){
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getCode(), String.format(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getText()));
			}
		}

        // The resolved destination and token are written back onto the command, which the
        // reject-mode helper below and afterActionHandler then receive.
        cmd.setDestination(destinationNode);
        cmd.setDestinationToken(destinationToken);

        //驳回计数
		BpmRejectUtil.rejectionTimes(currNode, instId, getActionType().getKey());
		//驳回人员处理
		BpmRejectUtil.rejectApproveMode(currNode, destinationNode, cmd, getActionType().getKey(), task);
		//连续驳回
		BpmRejectUtil.continuousReject(currNode, task.getProcInstId());
		//驳回使得节点标识被驳回的规则
		BpmRejectUtil.rejectToRejectedNodeRule(currNode, task.getProcDefId(), task.getProcInstId(), destinationNode);


		// The current node's execution record is fetched again with any status and closed: end
		// time now, executor from the context's action command, status from getExecStatus, and
		// interpose 1 or 0 from that command's flag. It is updated before bpmExecDomain.pop is
		// called.
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId, task.getNodeId(), null);
		TaskFinishCmd finishCmd = (TaskFinishCmd)BpmnContextUtil.getActionCmd(instId);
		bpmExec.setEndTime(new Date());
		bpmExec.setExerId(finishCmd.getCurUser());
		bpmExec.setExecStatus(getExecStatus());
		if(finishCmd.isInterpose()) {
			bpmExec.setInterpose((short) 1);
		}else {
			bpmExec.setInterpose((short) 0);
		}
		bpmExecDomain.update(bpmExec);
		// pop receives both the current and the destination token along with handMode; the current
		// token may be null when token_ is unset.
		bpmExecDomain.pop(instId, task.getNodeId(), currentToken,handMode,destinationNode,destinationToken,cmd.getCurUser());
		// Only in direct mode is the current node id stored as targetNodeId_ on the delegate
		// task's execution.
		if("direct".equals(handMode)) {
			BpmDelegateTask delegateTask = pluginSession.getBpmDelegateTask();
        	ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "targetNodeId_", task.getNodeId());
		}
	}

	/**
	 * 如结果到回退节点的时候，查询消息记录为撤销的，继续向上查找节点。
	 * @param instId
	 * @param exec
	 * @param currentNodeId
	 * @param nodeIds
	 */
	private BpmExecPo getRrvokePrevExec(String instId,BpmExecPo exec,String currentNodeId,Set<String> nodeIds){
		// Steps back one record regardless of status, recursing while that record is on the
		// current node or is a revoked record on a node already in nodeIds. Example: with current
		// C and revoked B, a record on C just before B is skipped and the walk continues before
		// it.
		BpmExecPo prev = bpmExecRepository.getPrevExecIgnoreStatus(exec.getId());;
			if(currentNodeId.equals(prev.getNodeId()) || (nodeIds.contains(prev.getNodeId()) &&  BpmExecPo.EXEC_STATUS_REVOKE.equals(prev.getExecStatus()))){
				prev = getRrvokePrevExec(instId,prev,currentNodeId,nodeIds);
			}

		return prev;

	}

	/**
	 * Finds the previous record for nodeId with the given status and recurses past exclusive,
	 * parallel and inclusive gateways and past records on currentNodeId, using completed status
	 * after the first step. Example: C, then exclusive gateway G, then A gives A.
	 */
	private BpmExecPo getPrevProcExecNotReject(String instId, String nodeId,String currentNodeId,Short status){
		BpmExecPo exec= bpmExecRepository.getPrevProcExec(instId, nodeId, status);
		if (BeanUtils.isNotEmpty(exec) && (NodeType.EXCLUSIVEGATEWAY.getKey().equals(exec.getNodeType()) || NodeType.PARALLELGATEWAY.getKey().equals(exec.getNodeType()) || NodeType.INCLUSIVEGATEWAY.getKey().equals(exec.getNodeType())|| currentNodeId.equals(exec.getNodeId()))) {
			return getPrevProcExecNotReject(instId, exec.getNodeId(), exec.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);
		}else{//如果跳过用户为空的节点，则特殊处理
			// When bpm.task.user.empty.skip.reject is true, a record whose task has a skip
			// approval with the empty-user opinion is passed over if it is a user task; any other
			// node type refuses the reject.
			Boolean skip= AppUtil.getProperty("bpm.task.user.empty.skip.reject", Boolean.class, false);
			if(skip&&BeanUtils.isNotEmpty(exec)){
				BpmApprovePo approve= bpmApproveRepository.getByTaskId(exec.getTaskId(), NodeStatus.SKIP.getKey());
				if(BeanUtils.isNotEmpty(approve)&& SkipRes.SKIP_EMPTY_USER_OPINION.equals(approve.getOpinion())){
					if(NodeType.USERTASK.getKey().equals(exec.getNodeType())) {
						return getPrevProcExecNotReject(instId, exec.getNodeId(), exec.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);
					}else{
						throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getCode(),StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getText());
					}
				}
			}
		}
		// Null when no earlier record exists; pop then throws the first-node error.
		return exec;
	}

	/**
	 * Runs after the task action; the command passed to BpmUtil.trigerFlow already carries the
	 * destination resolved in pop.
	 */
	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd)pluginSession.getTaskFinishCmd();
		//启动子流程
		BpmUtil.trigerFlow(cmd);
	}
}

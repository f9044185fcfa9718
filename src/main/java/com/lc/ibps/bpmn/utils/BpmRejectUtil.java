/*
 * Checks and adjusts the rejection of a task back to an earlier node in a process. The check
 * methods cover gateway placement, rejection limits, rejecting twice in a row and rejecting to a
 * node already rejected to. They read the process definition through IBpmDefineReader and the
 * approval history through BpmApproveRepository, and they refuse only by throwing BaseException
 * with a StateEnum code. The other methods change the finish command: they choose who runs the
 * destination node from execution and task-change records, or they pick the previous node to
 * reject to. Repositories and the reader are fetched from AppUtil on each call, so calls share no
 * state.
 */
package com.lc.ibps.bpmn.utils;

import com.google.common.collect.Lists;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmRejectUtil {

	private static final Logger logger = LoggerFactory.getLogger(BpmRejectUtil.class);

	/**
	 * 驳回校验
	 * 
	 * @param procDefId       流程执行定义ID
	 * @param srcNodeId       来源节点
	 * @param tarNodeId       驳回节点
	 */
	public static void rejectValidation(String procDefId, String srcNodeId, String tarNodeId) {

		// Each lookup gives the parallel or inclusive gateway that the node lies between, or blank
		// when the node is outside any such block. The four blank and non-blank combinations below
		// decide the outcome.
		String getway1 = BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, srcNodeId);
		String getway2 = BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, tarNodeId);
		if (StringUtil.isBlank(getway1) && StringUtil.isBlank(getway2)) {
			return;
		}

		// The source is outside a parallel or inclusive block but the target is inside one, so
		// rejecting into the block is refused.
		if (StringUtil.isBlank(getway1) && StringUtil.isNotBlank(getway2)) {
			if (logger.isDebugEnabled()) {
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(),
					StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText());
		}

		// The source is inside a block but the target is outside it, so leaving the block by
		// rejection is refused.
		if (StringUtil.isNotBlank(getway1) && StringUtil.isBlank(getway2)) {
			if (logger.isDebugEnabled()) {
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(),
					StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getText());
		}

		// Both nodes are inside blocks, so the target must be reachable by walking backwards from
		// the source's incoming nodes without first crossing a parallel or inclusive gateway.
		// Otherwise the target node's name is put into the error.
		if (StringUtil.isNotBlank(getway1) && StringUtil.isNotBlank(getway2)) {
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, srcNodeId);
			List<IBpmNodeDefine> incomeNodes = nodeDefine.getIncomeNodeList();
			// Example: source C has incoming B, and B has incoming gateway G. Target B returns B
			// and passes, while target A behind G returns G and fails.
			String nodeId = findTargetNodeUtilGatway(incomeNodes, new HashSet<>(), tarNodeId);
			if (!tarNodeId.equals(nodeId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
				}
				IBpmNodeDefine targetNodeDefine = bpmDefineReader.getNode(procDefId, tarNodeId);
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(),
						String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), targetNodeDefine.getName()),
						targetNodeDefine.getName());
			}
		}

	}

	/**
	 * 找到进入到网关节点
	 * 
	 * @param incomeNodes
	 * @param readedSet
	 * @param tarNodeId
	 * @return
	 */
	private static String findTargetNodeUtilGatway(List<IBpmNodeDefine> incomeNodes, Set<String> readedSet, String tarNodeId) {
		// A depth-first walk backwards over incoming nodes, with readedSet shared across the whole
		// recursion so each node id is visited at most once. The result is the target id when it
		// is reached before any gateway, the id of the first parallel or inclusive gateway met, or
		// null when neither is found.
		String incomeGatewayNodeId = null;
		for (IBpmNodeDefine incomeNode : incomeNodes) {
			// Meeting a node that was already visited stops the loop over this whole level, not
			// just that one node.
			if (readedSet.contains(incomeNode.getNodeId())) {
				break;
			}
			readedSet.add(incomeNode.getNodeId());
			if (NodeType.PARALLELGATEWAY.equals(incomeNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(incomeNode.getType())) {
				incomeGatewayNodeId = incomeNode.getNodeId();
				break;
			}
			if (incomeNode.getNodeId().equals(tarNodeId)) {
				return tarNodeId;
			}
			List<IBpmNodeDefine> incomeNodes0 = incomeNode.getIncomeNodeList();
			// A non-blank result from the recursion, whether target or gateway, ends the search at
			// once. A null lets the loop try the next incoming node.
			incomeGatewayNodeId = findTargetNodeUtilGatway(incomeNodes0, readedSet, tarNodeId);
			if (StringUtil.isNotBlank(incomeGatewayNodeId)) {
				return incomeGatewayNodeId;
			}
		}
		return incomeGatewayNodeId;
	}

	/**
	 * 执行人审批方式 new为发起人 orig为上一节点
	 * 
	 * @param currNode        驳回前任务
	 * @param destinationNode 驳回到哪个节点
	 * @param cmd
	 * @param rejectMode
	 * @param task
	 */
	public static void rejectApproveMode(IBpmNodeDefine currNode, String destinationNode, IbpsTaskFinishCmd cmd, String rejectMode, IBpmTask task) {
		// Finds the current node's button whose code equals rejectMode. Without such a button, or
		// with no approve mode configured on it, the command is left unchanged.
		List<Button> buttons = currNode.getButtonList();
		Button rejectButton = null;
		for (Button button : buttons) {
			if (button.getCode().equals(rejectMode)) {
				rejectButton = button;
				break;
			}
		}

		if (BeanUtils.isEmpty(rejectButton)) {
			return;
		}

		String approveMode = rejectButton.getApproveMode();
		if (StringUtil.isBlank(approveMode)) {
			return;
		}
		List<BpmIdentity> identitys = new ArrayList<BpmIdentity>();
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		// These are the destination node's execution records in this instance. If there are none,
		// there is nobody to reassign to, so the method returns.
		List<BpmExecPo> execPoList = bpmExecRepository.findBpmIdentityByIdNodeId(task.getProcInstId(), destinationNode);

		if (BeanUtils.isEmpty(execPoList)) {
			return;
		}

		// 这里是修改执行人 new是发起人,orig是上一节点执行人
		if (approveMode.equals("orig")) {
			// For orig, a task-change record for the destination node takes priority and the owner
			// of its first entry is used. Otherwise the executor of the last execution record is
			// taken.
			BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
			List<BpmTaskChangePo> changePos = bpmTaskChangeRepository.findByInstNode(task.getProcInstId(), destinationNode, null);
			BpmIdentity bpmIdentity = null;
			if (BeanUtils.isEmpty(changePos)) {
				bpmIdentity = new DefaultBpmIdentity(execPoList.get(execPoList.size() - 1).getExerId(), null, "employee");

			} else {
				bpmIdentity = new DefaultBpmIdentity(changePos.get(0).getOwnerId(), null, "employee");
			}
			identitys.add(bpmIdentity);

		} else if (approveMode.equals("new")) {
			// For new, the executor of the first execution record is used. Any other mode leaves
			// identitys empty, and that empty list is still registered for the destination node.
			BpmIdentity bpmIdentity = new DefaultBpmIdentity(execPoList.get(0).getExerId(), null, "employee");
			identitys.add(bpmIdentity);
		}
		cmd.addBpmIdentity(destinationNode, identitys);
	}

	/**
	 * 判断驳回次数
	 * 
	 * @param currNode
	 * @param instId
	 * @param rejectMode
	 */
	public static void rejectionTimes(IBpmNodeDefine currNode, String instId, String rejectMode) {
		// Uses the same button lookup as rejectApproveMode. A missing button or an operation limit
		// of zero turns the check off.
		Button rejectButton = null;
		List<Button> buttons = currNode.getButtonList();
		for (Button button : buttons) {
			if (button.getCode().equals(rejectMode)) {
				rejectButton = button;
				break;
			}
		}
		if (BeanUtils.isEmpty(rejectButton)) {
			return;
		}
		int operationTimes = rejectButton.getOperationTimes();
		if (BeanUtils.isEmpty(operationTimes) || operationTimes == 0) {
			return;
		}
		BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
		String enableOperationTimes = rejectButton.getEnableOperationTimes();
		// 取消次数配置之后当前验证无效
		if (StringUtil.isNotBlank(enableOperationTimes) && enableOperationTimes.equals("Y")) {
			// Counts this node's approval records in the instance that match rejectMode and
			// compares the count with the limit. Example: with a limit of 2 and two records
			// already stored, a third rejection throws.
			List<BpmApprovePo> rejects = bpmApproveRepository.findByInstNodeId(instId, currNode.getNodeId(), rejectMode);
			if (BeanUtils.isNotEmpty(rejects) && rejects.size() >= operationTimes) {
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(), StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());
			}
		}
	}

	/**
	 * 连续驳回
	 * 
	 * @param node
	 * @param instId
	 */
	public static void continuousReject(IBpmNodeDefine node, String instId) {
		// The check runs only when the node sets continuousReject explicitly to false. Missing
		// properties, a null flag or true all allow the rejection.
		NodeAttributes localNodeProperties = node.getLocalProperties();
		if (BeanUtils.isEmpty(localNodeProperties)) {
			return;
		}
		Boolean continuousReject = localNodeProperties.getContinuousReject();
		if (BeanUtils.isEmpty(continuousReject)) {
			return;
		}
		if (continuousReject) {
			return;
		}
		BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
		List<BpmApprovePo> records = bpmApproveRepository.getByInstId(instId);
		// The second-to-last approval record of the instance is taken as the previous action.
		BpmApprovePo previousAction = records.get(records.size() - 2);
		if (BeanUtils.isEmpty(previousAction)) {
			return;
		}
		// Only the four rejection statuses count. Any other previous status lets the call return,
		// while a rejection status means a second rejection in a row is refused.
		if (!previousAction.getStatus().equals(NodeStatus.REJECT_TO_NODE.getKey()) && !previousAction.getStatus().equals(NodeStatus.REJECT.getKey()) && !previousAction.getStatus().equals(NodeStatus.REJECT_TO_START.getKey())
				&& !previousAction.getStatus().equals(NodeStatus.REJECT_TO_PREVIOUS.getKey())) {
			return;
		}
		throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(), StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());

	}

	/**
	 * 驳回到已驳回节点
	 * 
	 * @param currNode
	 * @param destinationNode
	 */
	public static void rejectToRejectedNodeRule(IBpmNodeDefine currNode, String defId, String instId, String destinationNode) {
		// Refuses when the current node is a start node, or when the destination was already a
		// rejection target in the latest unbroken run of rejections. A start node here means one
		// of the main process or, for a node inside a subprocess, one of its own definition.
		Boolean isRejected = false;
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		Boolean isStart = bpmDefineReader.isStartNode(defId, currNode.getNodeId());
		if (!isStart) {// 可能为子流程的开始节点
			// A node that has a parent node definition is checked against the start nodes of its
			// own definition.
			if (BeanUtils.isNotEmpty(currNode.getParentBpmNodeDefine())) {
				IBpmProcDefine<?> currentDefine = currNode.getBpmProcDefine();
				List<IBpmNodeDefine> startNodes = currentDefine.getStartNodes();
				for (IBpmNodeDefine nodeDefine : startNodes) {
					if (nodeDefine.getNodeId().equals(currNode.getNodeId())) {
						isStart = true;
					}
				}
			}

			if (!currNode.getNodeId().equals("")) {
				BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
				List<BpmApprovePo> records = bpmApproveRepository.getByInstId(instId);
				// 从最新的审批记录往前查找连续的驳回记录
				Collections.reverse(records);
				for (BpmApprovePo po : records) {
					String nodeStatus = po.getStatus();
					// Pending records are skipped. The first record whose status is none of the
					// four rejection statuses ends the scan.
					if (nodeStatus.equals(NodeStatus.PENDING.getKey())) {
						continue;
					}
					if (!nodeStatus.equals(NodeStatus.REJECT_TO_NODE.getKey()) && !nodeStatus.equals(NodeStatus.REJECT.getKey()) && !nodeStatus.equals(NodeStatus.REJECT_TO_START.getKey())
							&& !nodeStatus.equals(NodeStatus.REJECT_TO_PREVIOUS.getKey())) {
						break;
					}
					// Example: with history approve at A, reject at B, pending at C, the scan
					// skips C and matches destination B, so the call throws. For destination A,
					// the scan stops at the approve record without matching.
					if (po.getTaskKey().equals(destinationNode)) {// 通过节点id判断
						isRejected = true;
						break;
					}
				}
			}

		}
		// Throws when either flag is set. isRejected can only become true when the node was not a
		// start node of the main process.
		if (!isStart && !isRejected) {
			return;
		}
		throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(), StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());
	}

	/**
	 * 驳回结束之后还需要改变下执行人
	 * 
	 * @param destinationNode
	 * @param cmd
	 * @param exec
	 */
	public static void rejectToStartOperatorOperation(String destinationNode, IbpsTaskFinishCmd cmd, BpmExecPo exec) {
		// Acts only for a top-level instance, marked by a parent instance id of "0", and only when
		// the destination node is not inside a subprocess.
		if (!exec.getParentProcInstId().equals("0")) {
			return;
		}
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine currNode = bpmDefineReader.getNode(exec.getProcDefId(), destinationNode);
		IBpmNodeDefine subNodeDefine = currNode.getParentBpmNodeDefine();
		if (BeanUtils.isNotEmpty(subNodeDefine)) {
			return;
		}
		List<IBpmNodeDefine> incomes = currNode.getIncomeNodeList();
		if (BeanUtils.isNotEmpty(incomes)) {
			for (IBpmNodeDefine nodeDefine : incomes) {
				// An incoming start event marks the destination as the first task. Its executor
				// becomes the auditor of the instance's first start record, and that replaces
				// every identity already in the command.
				if (nodeDefine.getType().equals(NodeType.START)) {
					BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
					List<BpmApprovePo> bpmApprovePo = bpmApproveRepository.findByInstNodeId(exec.getProcInstId(), "startNode", NodeStatus.START.getKey());
					// Without a start record, the command is left as it was.
					if (BeanUtils.isEmpty(bpmApprovePo)) {
						return;
					}
					BpmIdentity bpmIdentity = new DefaultBpmIdentity(bpmApprovePo.get(0).getAuditor(), null, "employee");
					List<BpmIdentity> identitys = new ArrayList<BpmIdentity>();
					identitys.add(bpmIdentity);
					cmd.clearBpmIdentities();
					cmd.addBpmIdentity(destinationNode, identitys);
					break;
				}
			}
		}

	}

	/**
	 * 连续驳回上一节点
	 * 
	 * @param currNode
	 * @param instId
	 */
	public static String continuousRejectToPrevious(IBpmNodeDefine currNode, String instId) {
		// Picks the node to reject to. If one user or sign task precedes the current node, that
		// task is chosen. If several do, the one that completed most recently is chosen from
		// execution records read newest first, and the result is empty when none of them has
		// completed.
		String destinationNode = "";
		// A copy is passed because handleIncomeNodeList removes from and adds to the list it is
		// given.
		List<IBpmNodeDefine> incomeNodeList = handleIncomeNodeList(Lists.newArrayList(currNode.getIncomeNodeList()));
		if (BeanUtils.isEmpty(incomeNodeList)) {
			// If no task precedes the current node, there is nowhere to reject to.
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION.getCode(), StateEnum.ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION.getText());
		} else if (incomeNodeList.size() == 1) {
			destinationNode = incomeNodeList.get(0).getNodeId();
			return destinationNode;
		} else {
			BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
			List<BpmExecPo> execs = bpmExecRepository.findByInst(instId);
			Collections.reverse(execs);
			List<String> incomeNodeIds = new ArrayList<String>();
			for (IBpmNodeDefine incomeNode : incomeNodeList) {
				incomeNodeIds.add(incomeNode.getNodeId());
			}

			for (BpmExecPo exec : execs) {
				String nodeId = exec.getNodeId();
				// Example: incoming tasks A and B, and history newest first is B still running,
				// then A complete. A is returned.
				if (incomeNodeIds.contains(nodeId) && exec.getExecStatus().equals(BpmExecPo.EXEC_STATUS_COMPLETE)) {
					destinationNode = nodeId;
					return destinationNode;
				}
			}

		}
		return destinationNode;
	}

	/**
	 * 处理前一节点列表,排除非前一节点
	 * 
	 * @param incomeNodeList
	 * @return
	 */
	private static List<IBpmNodeDefine> handleIncomeNodeList(List<IBpmNodeDefine> incomeNodeList) {
		// Removes incoming nodes that are not user or sign tasks and replaces each exclusive
		// gateway with the tasks found behind it, so the result holds only tasks. Removal waits
		// until after the loop so the list is not changed while it is being iterated. A task
		// reached both directly and through a gateway appears twice.
		List<IBpmNodeDefine> removeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> addList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine nodeDefine : incomeNodeList) {
			if (!nodeDefine.getType().equals(NodeType.USERTASK) && !nodeDefine.getType().equals(NodeType.SIGNTASK)) {
				removeList.add(nodeDefine);
			}
			if (nodeDefine.getType().equals(NodeType.EXCLUSIVEGATEWAY)) {
				handleExclusiveGateway(nodeDefine, addList);
			}
		}
		incomeNodeList.removeAll(removeList);
		incomeNodeList.addAll(addList);
		return incomeNodeList;
	}

	/**
	 * 排除条件节点
	 * 
	 * @param incomeNode
	 * @param list
	 */
	private static void handleExclusiveGateway(IBpmNodeDefine incomeNode, List<IBpmNodeDefine> list) {
		// Recurses through chains of exclusive gateways and collects the tasks found. Any other
		// node type ends that branch without adding anything.
		if (incomeNode.getType().equals(NodeType.EXCLUSIVEGATEWAY)) {
			for (IBpmNodeDefine nodeDefine : incomeNode.getIncomeNodeList()) {
				handleExclusiveGateway(nodeDefine, list);
			}
		} else {
			if (incomeNode.getType().equals(NodeType.USERTASK) || incomeNode.getType().equals(NodeType.SIGNTASK)) {
				list.add(incomeNode);
			}
		}
	}

}

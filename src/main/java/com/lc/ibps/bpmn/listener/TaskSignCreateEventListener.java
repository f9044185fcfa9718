/*
 * Reacts to a task-sign creation event for one instance of a multi-instance (countersign) node. It
 * assigns the task to the identity in the "assignee" variable, writes a pending approval record
 * listing that identity and its agents, and reuses or creates a per-node sign batch id. It then
 * stores sign rows used to merge countersign results. Parallel instances each add their own row.
 * Sequential ones create every row on the first instance and later only link the task id. Finally
 * it clears a stale node-level result variable.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.TaskSignCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务签署事件监听
 *
 */
@Service
public class TaskSignCreateEventListener implements ApplicationListener<TaskSignCreateEvent>,Ordered {

	private static final Logger logger = LoggerFactory.getLogger(TaskSignCreateEventListener.class);

	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmTaskService bpmTaskService;
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	@Lazy
	private BpmTaskSign bpmTaskSignDomain;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	@Override
	public int getOrder() {
		// Spring runs Ordered listeners for the same event in ascending order, so this listener
		// runs after any with an order below 5.
		return 5;
	}

	@Override
	public void onApplicationEvent(TaskSignCreateEvent event) {
		BpmDelegateTask delegateTask = (BpmDelegateTask)event.getSource();
		IBpmTask task = BpmUtil.convertTask(delegateTask);
		String instId = task.getProcInstId();
		ActionCmd taskCmd = BpmnContextUtil.getActionCmd(instId);
		// Each multi-instance execution carries a single identity, so the executor list starts
		// with exactly that one entry.
		BpmIdentity taskExecutor = (BpmIdentity)delegateTask.getVariable("assignee");
		List<BpmIdentity> identityList = new ArrayList<BpmIdentity>();
		identityList.add(taskExecutor);
		String procDefKey=task.getProcDefKey();

		Map<String, Object> vars=delegateTask.getVariables();
		// Built from the single-entry list before assignment, so createAndAssignUser can hand the
		// task to delegates configured for this process definition key.
		Map<String, List<BpmIdentity>> agentIdentityMap=BpmIdentityUtil.buildAgentIdentityMap(identityList,procDefKey,vars);
		//赋下一主任务执行人
		bpmTaskDomain.createAndAssignUser(delegateTask, identityList, taskCmd.getCurUser(), agentIdentityMap);

		// 获取代理人的代理人信息
		List<BpmIdentity> agentIdentityList=BpmIdentityUtil.buildAgentIdentityList(identityList,procDefKey,delegateTask.getVariables());
		//去重
		identityList.removeAll(agentIdentityList);
		//加入下一个任务执行人
		identityList.addAll(agentIdentityList);
		// removeAll followed by addAll leaves every agent once, at the end of the list, even if an
		// agent equals the assignee, so the approval record lists no identity twice.
		addApproval(delegateTask, identityList);

		//获取会签循环次数
		Integer loopCounter=(Integer)delegateTask.getVariable("loopCounter");
		// A missing loopCounter is treated as the first instance, index 0.
		if(loopCounter==null)
			loopCounter=0;
		//获取signBatch,如果是第1次，则生成一个新的signBatch
		String signBatchKey=StringUtil.build("signBatch_",task.getNodeId());
		Object signBatch=delegateTask.getVariable(signBatchKey);
		// The batch variable is keyed by node, e.g. node "n1" gives "signBatch_n1". A fresh id on
		// loop 0 starts a new round, while later instances of the same round reuse the stored id.
		if(loopCounter==0||BeanUtils.isEmpty(signBatch)){
			signBatch=UniqueIdUtil.getId();
			delegateTask.setVariable(signBatchKey,signBatch);
		}
		if(logger.isDebugEnabled()){
			logger.debug("============signBatch================>>>{}",signBatch);
		}

		//加入表，用于会签完成合并结果
		MultiInstanceType instanceType=delegateTask.multiInstanceType();
		if(MultiInstanceType.PARALLEL.equals(instanceType))
		{
			// Each parallel instance stores only its own row, at position loopCounter in the
			// node's identity list.
			addSignData(task,loopCounter,signBatch);
		}
		else{
			// For sequential signing, the first instance creates rows for all identities up front.
			// Later instances only attach their task id to the row at index loopCounter.
			if(loopCounter==0)
				addSignData(task,signBatch);
			else{

				bpmTaskSignDomain.setSequentialTaskId(signBatch.toString(), loopCounter, task.getId());
			}
		}

		//若上一次的会签数据，则清除
		updateSignReult(delegateTask, task, signBatch);

	}

	/**
	 * 更新上一次处理结果
	 * @param delegateTask
	 * @param task
	 * @param signBatch
	 */
	private void updateSignReult(BpmDelegateTask delegateTask, IBpmTask task, Object signBatch){
		// The result variable name embeds both batch and node, e.g. "signResult_<batch>_n1". When
		// it is present, the plain "signResult_n1" variable is removed.
		String resultBatchVarName=StringUtil.build("signResult_",signBatch,"_",task.getNodeId());
		Object signResult=delegateTask.getVariable(resultBatchVarName);
		if(BeanUtils.isNotEmpty(signResult)){
			String resultVarName=StringUtil.build("signResult_",task.getNodeId());
			delegateTask.removeVariable(resultVarName);
		}
	}

	private void addApproval(BpmDelegateTask delegateTask,List<BpmIdentity> identityList) {
		// Stays an empty string when there are no identities, so the approval is saved with no
		// qualified executors.
		String qualfieds = "";
		if (BeanUtils.isNotEmpty(identityList)) {
			qualfieds = BpmIdentityUtil.buildQualfiedExecutorsJsonArrStr(identityList);
		}
		String instId = (String) delegateTask.getVariable("instanceId_");
		BpmApprovePo approvePo = BpmApprovalUtil.buildTaskBpmApproval(delegateTask, instId);
		approvePo.setQualfieds(qualfieds);
		// The approval is saved as pending, because the task has only just been created.
		approvePo.setStatus(NodeStatus.PENDING.getKey());
		bpmApproveDomain.create(approvePo);
	}

	/**
	 * 并行会签添加会签数据。
	 */
	private void addSignData(IBpmTask bpmTask,Integer index,Object batch){
		String instId= bpmTask.getProcInstId();
		String nodeId=bpmTask.getNodeId();
		BaseActionCmd actionCmd=(BaseActionCmd) BpmnContextUtil.getActionCmd(instId);

		// Identities come from the current action command for this node. Without them no sign row
		// is written.
		List<BpmIdentity> idList=actionCmd.getBpmIdentities().get(nodeId);
		if(BeanUtils.isEmpty(idList)){
			return;
		}
		// The index must be below the list size, or get throws IndexOutOfBoundsException.
		BpmIdentity bpmIdentity=  idList.get(index);
		BpmTaskSignPo signData= bpmTaskSignRepository.getSignData(bpmTask, bpmIdentity);
		// The stored index is narrowed to short.
		signData.setIndex(index.shortValue());
		signData.setBatch(String.valueOf(batch));
		bpmTaskSignDomain.create(signData);

	}

	/**
	 * 按时序会签添加会签数据。
	 */
	private void addSignData(IBpmTask bpmTask, Object batch){
		String instId= bpmTask.getProcInstId();
		String nodeId=bpmTask.getNodeId();

		BaseActionCmd actionCmd=(BaseActionCmd) BpmnContextUtil.getActionCmd(instId);

		List<BpmIdentity> idList=actionCmd.getBpmIdentities().get(nodeId);
		if(BeanUtils.isEmpty(idList)){
			return;
		}

		// One row per identity, indexed by its position, so later sequential instances can find
		// their row by loopCounter.
		for(int i=0;i<idList.size();i++){
			BpmIdentity bpmIdentity=idList.get(i);
			BpmTaskSignPo signData= bpmTaskSignRepository.getSignData(bpmTask, bpmIdentity);
			signData.setIndex(i);
			signData.setBatch(String.valueOf(batch));
			bpmTaskSignDomain.create(signData);
		}
	}


}

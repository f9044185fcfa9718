/*
 * Handles the end of a call-activity subprocess on the parent side. It stores the variables the
 * child handed back under a node-specific execution variable and marks the node's approval record
 * COMPLETE. For single calls and sequential multi-instance it also records a subprocess-end
 * gateway event on the current ActionCmd and pushes the call-activity end gateway. Whether
 * "nrOfInstances" is set picks the branch. In the single-call branch the push comes after the
 * variables and status are written; in the sequential branch it comes before them.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcEndEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 调用子流程结束事件监听器
 */
@Service
public class CallSubProcEndEventListener implements ApplicationListener<CallSubProcEndEvent>,Ordered {
	
	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	
	@Override
    public int getOrder() {
		// Spring runs listeners for the same event in ascending order, so this one runs after any
		// listener with a lower value.
		return 5;
	}
	
	@Override
	public void onApplicationEvent(CallSubProcEndEvent event) {
		BpmDelegateExecution execution = (BpmDelegateExecution) event.getSource();
		// A null "nrOfInstances" is treated as a plain single call; any value means the call
		// activity loops as multi-instance.
		Integer instCount = (Integer)execution.getVariable("nrOfInstances");
		if(instCount == null){
			setVars(execution);
			updateNodeStatus(execution);
			push(execution);
		}else{
			MultiInstanceType mulType = execution.multiInstanceType();
			// Only sequential loops remove the sign users and push; parallel instances only get
			// the variables and status update below.
			if(MultiInstanceType.SEQUENTIAL.equals(mulType)){
				// For node "CallActivity1" this yields "signUsers_CallActivity1", so only that
				// node's user list is removed.
				String varName = StringUtil.build("signUsers_",execution.getNodeId());
				execution.removeVariable(varName);
				push(execution);
			}
			setVars(execution);
			updateNodeStatus(execution);
		}
	}

	/**
	 * Moves the communication variables out of BpmnContextUtil into the execution as
	 * "callActivityVars_<nodeId>", and clears the context so a later event does not read them
	 * again.
	 */
	private void setVars(BpmDelegateExecution execution){
		Map<String,Object> vars=BpmnContextUtil.getCommuVars();
		BpmnContextUtil.cleanCommuVars();// 父流程已取走子流程传回的变量
		String varName=StringUtil.build("callActivityVars_",execution.getNodeId());
		execution.setVariable(varName, vars);
	}
	
	/**
	 * Builds a COMPLETE approval update keyed by instance and node; taskId stays null when no
	 * "bpmTask_" variable is present.
	 */
	private void updateNodeStatus(BpmDelegateExecution execution) {
		String instId = (String)execution.getVariable("instanceId_");
		String nodeId = execution.getNodeId();
		IBpmTask task = (IBpmTask)execution.getVariable("bpmTask_");
		String taskId = BeanUtils.isEmpty(task)?null:task.getId();
		ApprovalVo  vo = new ApprovalVo(instId, nodeId, NodeStatus.COMPLETE, taskId);
		bpmApprovalService.updateByVo(vo);
	}
	
	private void push(BpmDelegateExecution execution){
		SubProcessStartOrEndEventModel eventModel=new SubProcessStartOrEndEventModel();
		eventModel.setNodeId(execution.getNodeId());
		eventModel.setNodeName(execution.getNodeName());
		eventModel.setNodeType(NodeType.SUBENDGATEWAY.getKey());
		eventModel.setProcessInstanceId(execution.getBpmnInstId());
		
		// Maps the engine instance id to the platform instance id, which keys the ActionCmd; an
		// instance record must exist, since getId is called on the result.
		String bpmnInstId = execution.getBpmnInstId();
		BpmInstPo instance=bpmInstRepository.getByInstId(bpmnInstId);
		String procInstId = instance.getId();

		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		cmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
		cmd.addTransitVars("SubProcessStartOrEndEventModel", eventModel);
		
		// Runs after the transit variables are set, so the end-gateway push can see the event
		// model.
		bpmExecDomain.pushCallActivityEndGateWay(execution);
	}
}

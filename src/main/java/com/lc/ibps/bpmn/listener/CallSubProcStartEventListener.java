/*
 * Prepares a call-activity start on the parent side. It takes the execution's variables, adds the
 * instance's form type and form key, strips loop counters and publishes the result through
 * BpmnContextUtil as the communication variables. When "nrOfCompletedInstances" is absent it
 * records an approval entry with the call-sub-process status, linked to the parent instance. For
 * single calls and sequential multi-instance it then stores a subprocess-start gateway model on
 * the current ActionCmd. Parallel instances skip that step.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 调用子流程监听器
 */
@Service
public class CallSubProcStartEventListener implements ApplicationListener<CallSubProcStartEvent>, Ordered {
	
	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;

	@Override
	public void onApplicationEvent(CallSubProcStartEvent ev) {
		BpmDelegateExecution execution = (BpmDelegateExecution) ev.getSource();
		Map<String,Object> variables = execution.getVariables();
		
		String bpmnInstId = execution.getBpmnInstId();
		BpmInstPo instance=bpmInstRepository.getByInstId(bpmnInstId);
		// The form fields are added only when an instance record is found; otherwise the variables
		// pass on without them.
		if(BeanUtils.isNotEmpty(instance)) {
			variables.put("form_type_", instance.getFormType());
			variables.put("form_identity_", instance.getFormKey());
		}
		// Removes the engine's per-iteration counters so they are not handed over as communication
		// variables.
		removeVars(variables);
		// Cleared before setting, so only this call's variables are left in the context.
		BpmnContextUtil.cleanCommuVars();
		BpmnContextUtil.setCommuVars(variables);
		
		String instId = (String)variables.get("instanceId_");
		Integer completeInstance = (Integer)variables.get("nrOfCompletedInstances");
		// The counter is absent outside a multi-instance loop, so the approval entry is written
		// only in that case.
		if(completeInstance == null){
			String pinstId = (String)variables.get("parentInstanceId_");
			// The "instanceId_" value is passed as the process instance id, and
			// "parentInstanceId_" becomes the supInstId of the entry.
			createApprove(execution, instId, pinstId);
		}
		Integer instCount = (Integer)execution.getVariable("nrOfInstances");
		MultiInstanceType mulType = execution.multiInstanceType();
		if(instCount == null){
			push(execution);
		}else if(instCount != null && MultiInstanceType.SEQUENTIAL.equals(mulType)){
			push(execution);
		}
	}
	
	/**
	 * Starts from the automatic approval built by BpmApprovalUtil for this node, then overwrites
	 * status and opinion with the CALL_SUB_PROC key and value before saving.
	 */
	private void createApprove(BpmDelegateExecution execution, String procInstId, String parentProcInstId) {
		BpmApprovePo bpmApprovePo = BpmApprovalUtil.buildAutoBpmApproval(execution, procInstId, execution.getNodeId(), execution.getNodeName());
		bpmApprovePo.setStatus(NodeStatus.CALL_SUB_PROC.getKey());
		bpmApprovePo.setOpinion(NodeStatus.CALL_SUB_PROC.getValue());
		bpmApprovePo.setSupInstId(parentProcInstId);
		bpmApproveDomain.create(bpmApprovePo);
	}
	
	/**
	 * Stores a SUBSTARTGATEWAY model and the event type on the ActionCmd found by the platform
	 * instance id; unlike the end listener, nothing else is pushed here.
	 */
	private void push(BpmDelegateExecution execution){
		SubProcessStartOrEndEventModel eventModel=new SubProcessStartOrEndEventModel();
		eventModel.setNodeId(execution.getNodeId());
		eventModel.setNodeName(execution.getNodeName());
		eventModel.setNodeType(NodeType.SUBSTARTGATEWAY.getKey());
		eventModel.setProcessInstanceId(execution.getBpmnInstId());

		String bpmnInstId = execution.getBpmnInstId();
		BpmInstPo instance=bpmInstRepository.getByInstId(bpmnInstId);
		String procInstId = instance.getId();

		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		cmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
		cmd.addTransitVars("SubProcessStartOrEndEventModel", eventModel);
	}
	
	private void removeVars(Map<String,Object> variables){
		variables.remove("loopCounter");
		variables.remove("nrOfActiveInstances");
	}

	@Override
	public int getOrder() {
		// Same order value as the end listener, so both run after listeners with lower values.
		return 5;
	}
}

/*
 * Wraps an engine DelegateExecution for this module's listeners and delegates. For reads,
 * variables held per execution in ContextVariableUtil along the execution chain take priority over
 * engine variables, while all writes go only to the engine. Node-level data comes from the
 * ExecutionEntity when the wrapper holds one.
 */
package com.lc.ibps.bpmn.activiti.model;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 
 * <pre> 
 * 描述：引擎执行的包装（监听器和自动任务内使用）
 * </pre>
 */
public class ActBpmDelegateExecution implements BpmDelegateExecution {

	private final DelegateExecution execution;

	public ActBpmDelegateExecution(DelegateExecution execution) {
		this.execution = execution;
	}

	/**
	 * Null when the wrapped execution is not an ExecutionEntity, which multiInstanceType then
	 * reports as NO.
	 */
	private ActivityImpl getActivity() {
		return execution instanceof ExecutionEntity ? ((ExecutionEntity) execution).getActivity() : null;
	}

	@Override
	public String getId() {
		return execution.getId();
	}

	@Override
	public String getNodeId() {
		return execution.getCurrentActivityId();
	}

	@Override
	public String getNodeName() {
		return execution.getCurrentActivityName();
	}

	@Override
	public String getBpmnInstId() {
		return execution.getProcessInstanceId();
	}

	@Override
	public String getBpmnDefId() {
		return execution.getProcessDefinitionId();
	}

	@Override
	public String getSupperExecutionId() {
		// The super execution id is set only on an instance started by a call activity, so null
		// marks a top-level process; an execution that is not an entity also gives null.
		if (!(execution instanceof ExecutionEntity)) {
			return null;
		}
		ExecutionEntity processInstance = ((ExecutionEntity) execution).getProcessInstance();
		return processInstance == null ? null : processInstance.getSuperExecutionId();
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		return ActivitiUtil.multiInstanceType(getActivity());
	}

	@Override
	public Object getVariable(String name) {
		Object value = ActivitiUtil.getContextVariable(ActivitiUtil.executionChain(execution, getId(), getBpmnInstId()), name);
		// A null held in context counts as absent, so the engine value is returned instead.
		return value != null ? value : execution.getVariable(name);
	}

	@Override
	public Map<String, Object> getVariables() {
		// Returns a new map; changes to it reach neither the engine nor the held variables.
		return ActivitiUtil.mergeContextVariables(execution.getVariables(), ActivitiUtil.executionChain(execution, getId(), getBpmnInstId()));
	}

	@Override
	public void setVariable(String name, Object value) {
		// Writes bypass ContextVariableUtil, so a value held there under the same name still wins
		// in getVariable.
		execution.setVariable(name, value);
	}

	@Override
	public void setVariables(Map<String, ? extends Object> variables) {
		execution.setVariables(variables);
	}

	@Override
	public void removeVariable(String name) {
		execution.removeVariable(name);
	}
}

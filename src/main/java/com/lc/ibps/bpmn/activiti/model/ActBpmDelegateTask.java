/*
 * Wraps an Activiti task so the rest of the module can read and write it the same way inside and
 * outside an engine command. Each call checks for an active command context: inside one it works
 * on the task object directly, and outside it goes through the TaskService or RuntimeService beans
 * by ID. Variable reads first ask ActivitiUtil for a context value along the task's execution
 * chain, then fall back to the task's own variables. Executors gathered through addExecutors live
 * only in this wrapper object.
 */
package com.lc.ibps.bpmn.activiti.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;

/**
 * 
 * <pre> 
 * 描述：引擎任务的包装。在引擎命令中（监听器内）直接读写任务对象，命令外（按ID查出的任务）通过 TaskService 读写变量
 * </pre>
 */
public class ActBpmDelegateTask implements BpmDelegateTask {

	private final DelegateTask delegateTask;
	/**
	 * Holds the identities passed to addExecutors. getExecutors hands out this same list, so
	 * changes made by callers show up here, and repeated identities are kept.
	 */
	private final List<BpmIdentity> executors = new ArrayList<BpmIdentity>();

	public ActBpmDelegateTask(DelegateTask delegateTask) {
		this.delegateTask = delegateTask;
	}

	/** 引擎的任务事件名（create、complete），按ID查出的任务为 null */
	public String getEventName() {
		return delegateTask.getEventName();
	}

	private List<String> executionChain() {
		// The execution object is passed only inside a command context. Outside one, the helper
		// gets just the execution and process instance IDs.
		return ActivitiUtil.executionChain(inEngine() ? delegateTask.getExecution() : null, getExecutionId(), getProcessInstanceId());
	}

	private static boolean inEngine() {
		// Context.getCommandContext is null when no engine command is running, for example for a
		// task that was looked up by ID.
		return Context.getCommandContext() != null;
	}

	private static TaskService taskService() {
		return AppUtil.getBean(TaskService.class);
	}

	/** 引擎外取任务的变量；任务已完成时取其执行（仍在运行时）的变量 */
	private Map<String, Object> storedVariables() {
		// The count query makes sure the task is still in the runtime tables before its variables
		// are read. Once it is completed, the execution's variables are used instead. If neither
		// exists, an empty map is returned rather than null.
		if (taskService().createTaskQuery().taskId(getId()).count() > 0) {
			return taskService().getVariables(getId());
		}
		RuntimeService runtimeService = AppUtil.getBean(RuntimeService.class);
		if (runtimeService.createExecutionQuery().executionId(getExecutionId()).count() > 0) {
			return runtimeService.getVariables(getExecutionId());
		}
		return new HashMap<String, Object>();
	}

	@Override
	public String getId() {
		return delegateTask.getId();
	}

	@Override
	public String getName() {
		return delegateTask.getName();
	}

	@Override
	public String getTaskDefinitionKey() {
		return delegateTask.getTaskDefinitionKey();
	}

	@Override
	public String getExecutionId() {
		return delegateTask.getExecutionId();
	}

	@Override
	public String getProcessInstanceId() {
		return delegateTask.getProcessInstanceId();
	}

	@Override
	public String getBpmnDefId() {
		return delegateTask.getProcessDefinitionId();
	}

	@Override
	public String getSupperExecutionId() {
		// Inside a command the process instance is read from the task entity in memory. Outside,
		// the execution whose ID equals the process instance ID is queried. Either path returns
		// null when no instance is found or it has no super execution.
		if (inEngine() && delegateTask instanceof TaskEntity) {
			ExecutionEntity processInstance = ((TaskEntity) delegateTask).getProcessInstance();
			return processInstance == null ? null : processInstance.getSuperExecutionId();
		}
		ExecutionEntity processInstance = (ExecutionEntity) AppUtil.getBean(RuntimeService.class).createExecutionQuery()
				.executionId(getProcessInstanceId()).singleResult();
		return processInstance == null ? null : processInstance.getSuperExecutionId();
	}

	@Override
	public int getPriority() {
		return delegateTask.getPriority();
	}

	@Override
	public Date getDueDate() {
		return delegateTask.getDueDate();
	}

	@Override
	public int getSuspensionState() {
		// Wrappers whose task is not a TaskEntity report 1 without looking anything up.
		return delegateTask instanceof TaskEntity ? ((TaskEntity) delegateTask).getSuspensionState() : 1;
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		return ActivitiUtil.multiInstanceType(ActivitiUtil.getActivity(getBpmnDefId(), getTaskDefinitionKey()));
	}

	@Override
	public List<BpmIdentity> getExecutors() {
		return executors;
	}

	@Override
	public void addExecutors(List<BpmIdentity> executors) {
		// A null list is ignored, and identities already present are not checked for.
		if (executors != null) {
			this.executors.addAll(executors);
		}
	}

	@Override
	public Object getVariable(String name) {
		// Only a non-null context value wins. A null result falls through to the task or stored
		// variables.
		Object value = ActivitiUtil.getContextVariable(executionChain(), name);
		if (value != null) {
			return value;
		}
		return inEngine() ? delegateTask.getVariable(name) : storedVariables().get(name);
	}

	@Override
	public String getVariableString(String name) {
		Object value = getVariable(name);
		return value == null ? null : value.toString();
	}

	@Override
	public Map<String, Object> getVariables() {
		// Outside a command the map comes from storedVariables, so a completed task yields its
		// execution's variables. Either map is then combined with the chain's context variables.
		Map<String, Object> vars = inEngine() ? delegateTask.getVariables() : storedVariables();
		return ActivitiUtil.mergeContextVariables(vars, executionChain());
	}

	@Override
	public void setVariable(String name, Object value) {
		// Writes and removals inside a command go to the task object and join that command.
		// Outside one they address the task ID only, with no execution fallback as reads have.
		if (inEngine()) {
			delegateTask.setVariable(name, value);
		} else {
			taskService().setVariable(getId(), name, value);
		}
	}

	@Override
	public void removeVariable(String name) {
		if (inEngine()) {
			delegateTask.removeVariable(name);
		} else {
			taskService().removeVariable(getId(), name);
		}
	}

	@Override
	public void removeVariables(Collection<String> names) {
		if (inEngine()) {
			delegateTask.removeVariables(names);
		} else {
			taskService().removeVariables(getId(), names);
		}
	}
}

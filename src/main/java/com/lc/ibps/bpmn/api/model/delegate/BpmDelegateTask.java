/*
 * Read view of an engine task: where it sits in the engine (node key, execution, instance,
 * definition, outer execution), its scheduling data and the executors computed for it. Beyond the
 * single-variable access inherited from BpmVariable, it can add executors, read a variable as a
 * string and remove variables in bulk.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：引擎任务（对 Activiti DelegateTask 的包装）。
 * </pre>
 */
public interface BpmDelegateTask extends BpmVariable {

	/** 引擎任务ID */
	String getId();

	String getName();

	/** 节点ID */
	String getTaskDefinitionKey();

	/**
	 * The engine execution that owns this task; getSupperExecutionId gives the outer execution
	 * instead.
	 */
	String getExecutionId();

	/** 引擎流程实例ID */
	String getProcessInstanceId();

	/** 引擎流程定义ID */
	String getBpmnDefId();

	/** 父执行ID（多实例或子流程时为外层执行的ID），没有时为空 */
	String getSupperExecutionId();

	int getPriority();

	Date getDueDate();

	int getSuspensionState();

	/** 多实例类型 */
	MultiInstanceType multiInstanceType();

	/** 计算出的执行人 */
	List<BpmIdentity> getExecutors();

	void addExecutors(List<BpmIdentity> executors);

	/** 变量的字符串值，没有时为 null */
	String getVariableString(String name);

	/**
	 * Bulk counterpart of BpmVariable.removeVariable.
	 */
	void removeVariables(Collection<String> names);
}

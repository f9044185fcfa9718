package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：引擎执行（对 Activiti DelegateExecution 的包装）。
 * </pre>
 */
public interface BpmDelegateExecution extends BpmVariable {

	/** 执行ID */
	String getId();

	/** 当前节点ID */
	String getNodeId();

	String getNodeName();

	/** 引擎流程实例ID */
	String getBpmnInstId();

	/** 引擎流程定义ID */
	String getBpmnDefId();

	/** 父执行ID（调用子流程时为父流程的执行ID），没有时为空 */
	String getSupperExecutionId();

	/** 多实例类型 */
	MultiInstanceType multiInstanceType();

	void setVariables(Map<String, ? extends Object> variables);
}

/*
 * Callback run after the engine creates a process instance, given that instance's engine id.
 */
package com.lc.ibps.bpmn.api.nat.inst;

/**
 * 
 * <pre> 
 * 描述：引擎创建流程实例后的回调：保存业务流程实例并关联引擎实例ID
 * </pre>
 */
public interface CreateInstanceService {

	void create(String bpmnInstId);
}

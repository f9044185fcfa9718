package com.lc.ibps.bpmn.api.nat.task;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：引擎的任务服务
 * </pre>
 */
public interface NatTaskService {

	/** 引擎任务，不存在时为null */
	BpmDelegateTask getByTaskId(String taskId);

	/**
	 * 完成任务，按流程定义走向下一节点
	 */
	void completeTask(String taskId, Map<String, Object> variables);

	/**
	 * 完成任务并跳到指定节点；没有目标节点时按流程定义走向下一节点
	 */
	void completeTask(String taskId, Map<String, Object> variables, String[] destinations);
}

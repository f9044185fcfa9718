/*
 * Declares task lookups: a task by its ID, the executors of a task as string maps, and its
 * candidate identities.
 */
package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

/**
 * 
 * <pre> 
 * 描述：流程任务服务
 * </pre>
 */
public interface BpmTaskService {

	IBpmTask getByTaskId(String taskId);

	/** 任务的执行人 */
	List<Map<String, String>> getUserByTask(String taskId);

	/** 任务的候选人 */
	List<BpmIdentity> getTaskAssginer(String taskId);
}

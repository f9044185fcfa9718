package com.lc.ibps.bpmn.api.nat.task;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：引擎的任务服务
 * </pre>
 */
public interface NatTaskService {

	/** 引擎任务，不存在时为null */
	BpmDelegateTask getByTaskId(String taskId);
}

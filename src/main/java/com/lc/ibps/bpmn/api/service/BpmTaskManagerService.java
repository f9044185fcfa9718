package com.lc.ibps.bpmn.api.service;

/**
 * 
 * <pre> 
 * 描述：任务管理服务
 * </pre>
 */
public interface BpmTaskManagerService {

	/** 终止任务所在的流程 */
	void endProcessByTaskIds(String taskIds, String messageType, String cause, String curUser) throws Exception;
}

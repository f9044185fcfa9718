package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：任务变更（转办、代理）服务
 * </pre>
 */
public interface BpmTaskChangeService {

	/** 任务的变更人员（ID，逗号分隔） */
	String findByTask(String taskId, String changeStatus);

	/** 任务的变更人员 */
	List<Map<String, String>> findUserByTask(String taskId, String changeStatus);
}

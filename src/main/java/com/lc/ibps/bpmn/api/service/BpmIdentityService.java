package com.lc.ibps.bpmn.api.service;

import java.util.List;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

/**
 * 
 * <pre> 
 * 描述：流程节点执行人服务
 * </pre>
 */
public interface BpmIdentityService {

	/** 按流程定义、实例和节点计算执行人 */
	List<BpmIdentity> findByDefIdNodeIdData(String startId, String procDefId, String procInstId, String nodeId, boolean runtimePreview, boolean preview);

	/** 按历史流程变量计算节点执行人 */
	List<BpmIdentity> getHisByNode(String procInstId, String nodeId);

	/** 任务的候选人 */
	List<BpmIdentity> getByBpmTask(IBpmTask bpmTask);

	/** 任务的候选人（含任务自身的执行人） */
	List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask);
}

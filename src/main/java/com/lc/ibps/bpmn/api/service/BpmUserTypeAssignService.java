/*
 * Declares node user-assignment operations. These read the assignment setting of a definition node
 * as a loose map and turn default, candidate-user or candidate-group settings into executors of a
 * delegate task.
 */
package com.lc.ibps.bpmn.api.service;

import java.util.Map;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：节点人员类型分配服务
 * </pre>
 */
public interface BpmUserTypeAssignService {

	/**
	 * The result is an untyped map, so its keys are set by the implementation.
	 */
	Map<String, Object> getByProcDefIdNodeId(String defId, String nodeId);

	void transExecutors(String approveUserDefalut, BpmDelegateTask bpmDelegateTask);

	void transExecutorsByApproveUserCandidate(String approveUserCandidate, BpmDelegateTask bpmDelegateTask);

	void transExecutorsByApproveGroupCandidate(String approveGroupCandidate, BpmDelegateTask bpmDelegateTask);
}

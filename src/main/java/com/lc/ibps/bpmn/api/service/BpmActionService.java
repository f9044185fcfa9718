/*
 * Declares the contract for running a node's configured actions and for keeping task records in
 * line with instance status, task status, lock state and task hand-over. execute takes the setting
 * type and action name with the node definition and delegate task and reports whether an action
 * ran. The interface holds no state and fixes no call order.
 */
package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 
 * <pre> 
 * 描述：流程动作服务：执行节点的动作设置，并同步任务数据（待办、状态、转办）
 * </pre>
 */
public interface BpmActionService {

	/** 执行节点上某类设置的动作，返回是否执行了动作 */
	boolean execute(ActionCmd cmd, String procDefId, String nodeId, String settingType, String actionName, IBpmNodeDefine nodeDef, BpmVariable delegateTask);

	void updateTaskDataOfInstStatus(String instId, String instStatus);

	void updateTaskDataOfTaskStatus(String taskId, String taskStatus);

	void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked);

	void shiftTaskDatas(String taskId, String owner, List<String> assigners);

	void delegateTaskDatas(String taskId, String owner, List<String> assigners);

	void unshiftTaskDatas(String taskId, String owner, List<String> assigners);

	void updateTasksDataOfTaskStatus(List<String> ids, String status);

	/**
	 * The three Map-taking methods accept loosely typed parameter maps. Their keys are set by
	 * implementations, not by this interface.
	 */
	void updateBpmsInstData(Map<String, Object> params);

	void updateBpmsTaskDatas(Map<String, Object> params);

	void updateBpmsShiftDatas(Map<String, Object> params);
}

/*
 * Exposes a task record of this module that is linked to an engine task, with both engine and
 * module identifiers and with the computed and reassigned executors.
 */
package com.lc.ibps.bpmn.api.model.task;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程任务（本模块的任务记录，关联引擎任务）。
 * </pre>
 */
public interface IBpmTask {

	/** 任务ID */
	String getId();

	/** 任务名称（节点名称） */
	String getName();

	/** 关联的引擎任务ID */
	String getTaskId();

	/** 引擎执行ID */
	String getExecId();

	void setExecId(String execId);

	String getNodeId();

	/** 本模块的流程实例ID */
	String getProcInstId();

	String getProcDefId();

	String getProcDefKey();

	/** 引擎的流程实例ID */
	String getBpmnInstId();

	/** 任务所属人 */
	String getOwnerId();

	/** 按节点设置计算出的执行人 */
	List<BpmIdentity> getIdentityList();

	/** 重新分配的执行人 */
	List<BpmIdentity> getAssignIdentityList();

	/** 跳过判断结果（不为 null） */
	SkipRes getSkipResult();

	/**
	 * Replaces the stored skip result; the getter's note promises callers it is never null.
	 */
	void setSkipResult(SkipRes skipResult);
}

/*
 * Repository contract for task reminder definitions plus helpers a reminder needs: node ordering,
 * a reference time taken from another node's events, and the users who can handle a task.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 
 * <pre> 
 * 描述：任务催办定义 仓库接口
 * </pre>
 */
public interface BpmTaskReminderRepository extends IRepository<String, BpmTaskReminderPo, BpmTaskReminder> {

	/** 开始节点与用户任务节点，当前节点在前 */
	List<IBpmNodeDefine> wrapNodeForCurFirst(List<IBpmNodeDefine> bpmNodeDefs, String curNodeId);

	/** 流程（及节点，为空时不限）的催办定义 */
	List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId);

	/** 相对节点的创建或完成时间 */
	Date getRelStartTime(String procInstId, String relNodeId, String relNodeEvent);

	/** 可以办理任务的用户ID */
	Set<String> findUserSetByTask(BpmTaskPo task);

	/**
	 * Reminder definitions of a process with no node filter.
	 */
	List<BpmTaskReminderPo> findByDefId(String defId);

}

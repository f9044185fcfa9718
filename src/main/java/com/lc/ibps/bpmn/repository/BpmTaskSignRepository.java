/*
 * Repository contract for countersign data. Records can be reached by task with a sign index or a
 * signer, by instance and node within a batch, by batch alone, or by instance list.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：会签数据 仓库接口
 * </pre>
 */
public interface BpmTaskSignRepository extends IRepository<String, BpmTaskSignPo, BpmTaskSign> {

	/** 构建任务中某会签人的会签数据（未保存） */
	BpmTaskSignPo getSignData(IBpmTask task, BpmIdentity identity);

	/** 按任务与会签序号取 */
	BpmTaskSignPo getByTaskId(String taskId, Integer index);

	/** 按任务与会签人取 */
	BpmTaskSignPo getByTaskId(String taskId, String qualifiedId);

	/**
	 * Every sign record of a task.
	 */
	List<BpmTaskSignPo> findByTaskId(String taskId);

	/** 节点（批次为空时不限）的会签数据 */
	List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch);

	/**
	 * The index picks one record within an instance node's batch.
	 */
	BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index, String batch);

	/**
	 * Same index lookup, keyed only by the batch.
	 */
	BpmTaskSignPo getByBatchIdx(String batch, Integer index);

	/**
	 * All records of one batch.
	 */
	List<BpmTaskSignPo> findByBatch(String batch);

	/**
	 * Sign records of several instances in one call.
	 */
	List<BpmTaskSignPo> findByInstId(List<String> instIds);

	/** 任务是否为会签任务 */
	boolean isSign(String taskId);

	/** 节点最近一次有会签结果的数据 */
	BpmTaskSignPo getLastResult(String instId, String nodeId);

}

/*
 * Repository contract for task pending entries, queried by task and executor.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPenddingPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务待办 仓库接口
 * </pre>
 */
public interface BpmTaskPenddingRepository extends IRepository<String, BpmTaskPenddingPo, BpmTaskPendding> {

	/** 尚未生成待办的任务候选人（新待办，无ID） */
	List<BpmTaskPenddingPo> findTaskPendding();

	/**
	 * All entries of one task.
	 */
	List<BpmTaskPenddingPo> findByTaskId(String taskId);

	/**
	 * The entry of one executor within a task; findByTaskId returns every entry.
	 */
	BpmTaskPenddingPo getByTaskIdExecutor(String taskId, String executor);

}

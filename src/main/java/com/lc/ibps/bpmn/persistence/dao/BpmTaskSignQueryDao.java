/*
 * Read-only DAO over BpmTaskSignPo records. It adds lookups by task, batch, and instance plus
 * node, several further filtered by index, token or template source, along with a maximum index
 * query and a boolean check on a task.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 * 任务会签Dao接口
 */
public interface BpmTaskSignQueryDao extends IQueryDao<String, BpmTaskSignPo> {

	/**
	 * Overloaded with the userId version below; the compiler picks by the static type of the
	 * second argument (Integer or String), so a literal null there cannot be resolved.
	 */
	BpmTaskSignPo getByTaskId(String taskId, Integer index);

	List<BpmTaskSignPo> getVoteByInstNode(String instId,String nodeId,String token);

	List<BpmTaskSignPo> getByInstNodeIdx(String instId,String nodeId,Integer index,String templSource);

	Integer getMaxByInstNode(String instId,String nodeId,String templSource);

	List<BpmTaskSignPo> findResByInstNode(String instId,String nodeId,String templSource);

	BpmTaskSignPo getByTaskId(String taskId, String userId);

	List<BpmTaskSignPo> findByBatch(String batch);

	BpmTaskSignPo getByBatchIdx(String batch, Integer index);

	boolean isSign(String taskId);

	List<BpmTaskSignPo> findByInstNode(String instanceId, String nodeId);
	
	List<BpmTaskSignPo> findByTaskId(String taskId);

}

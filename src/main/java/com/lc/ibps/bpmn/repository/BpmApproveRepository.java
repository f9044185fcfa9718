/*
 * Repository contract for approval records. It extends IRepository with String keys, BpmApprovePo
 * persistence objects and BpmApprove domain objects, and adds lookups by query filter, task,
 * process instance, node and definition.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;
import java.util.Map;

public interface BpmApproveRepository extends IRepository<String, BpmApprovePo, BpmApprove> {


    Integer queryHandledCount(QueryFilter queryFilter);

    List<BpmApprovePo> queryHandled(QueryFilter queryFilter);

    /**
     * Returns one record rather than a list, so a task ID with a record type is expected to match
     * at most one row.
     */
    BpmApprovePo getByTaskId(String taskId, String approveRecType);

    List<BpmApprovePo> getByInstId(String instId);

    List<BpmApprovePo> findCurrentByInstId(String instId);

    /**
     * Overload of getByInstId that also narrows the result by approval record type.
     */
    List<BpmApprovePo> getByInstId(String instId, String approveRecType);

	/**
	 * 根据实例ID获取已审批记录列表
	 * @param instId 实例ID
	 * @return
	 */
	List<BpmApprovePo> getFormOpinionByInstId(String instId);

    List<String> getListByInstId(String instId);

    String getTopInstId(String instId);

    List<BpmApprovePo> getListByInstNodeId(String bpmProcInstId, String nodeId);

    /**
     * The overload below takes a status string instead of this boolean flag.
     */
    List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean isFormal);

    List<BpmApprovePo> findByPinstDefId(String instId, String pdefId);

    List<BpmApprovePo> getByInstIdsAndWait(List<String> instIds);

    List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status);

    BpmApprovePo findByInstIdStatus(String instId);

    BpmApprovePo getByInstNodeId(String instId, String nodeId, String operateAction);

    /**
     * 获取指定流程实例和节点的动作执行次数。
     */
    Map<String, Integer> getActionTimesByProcInstIds(List<String> procInstId, List<String> nodeIds);
}

package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程审批记录（历史） 仓库接口
 * </pre>
 */
public interface BpmApproveHisRepository extends IRepository<String, BpmApprovePo, BpmApprove> {

	/** 实例的历史审批记录，按创建时间排序 */
	List<BpmApprovePo> queryHistorys(String procInstId);

	/** 实例的历史审批记录，orderBy 如 "create_time_ desc" */
	List<BpmApprovePo> queryHistorys(String procInstId, String orderBy);

	/** 实例某节点的历史审批记录；isAuditorNull 为 true 时只取未审批（审批人为空）的 */
	List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull);

	/** 父实例下某子流程定义的历史审批记录 */
	List<BpmApprovePo> findHisByPinstDefId(String instId, String pdefId);
}

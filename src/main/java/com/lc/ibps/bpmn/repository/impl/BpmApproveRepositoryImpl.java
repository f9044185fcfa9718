/*
 * Repository for live approval records. Most lookups go through AbstractRepository's findByKey or
 * queryByKey, which take a full-row statement name, an IDs statement name and a parameter map
 * built with b().a(...).p(). Several public methods fix some arguments of the private findByNode.
 * getTopInstId walks parent instance IDs upward, and getActionTimesByProcInstIds folds count rows
 * into a map keyed by instance, node and status.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批记录 仓库实现类
 * </pre>
 */
@Repository
public class BpmApproveRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveRepository {

	@Resource
	@Lazy
	private BpmApproveQueryDao bpmApproveQueryDao;

	@Override
	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getQueryDao() {
		return bpmApproveQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/** 审批记录常被整批按条件更新（状态、归档），不缓存 */
	@Override
	public boolean isCacheOpenning() {
		return false;
	}

	@Override
	public Integer queryHandledCount(QueryFilter queryFilter) {
		// Counts with the filter's params map rather than the whole filter.
		return bpmApproveQueryDao.countByKey("queryHandledCount", queryFilter.getParams());
	}

	@Override
	public List<BpmApprovePo> queryHandled(QueryFilter queryFilter) {
		// Paired full-row and IDs statements, as with findByKey.
		return queryByKey("queryHandled", "queryIdsHandled", queryFilter);
	}

	@Override
	public BpmApprovePo getByTaskId(String taskId, String approveRecType) {
		// approveRecType fills the status parameter. Returns the first match, or null when there
		// is none.
		List<BpmApprovePo> list = findByKey("getByTaskId", "getIdsByTaskId", b().a("taskId", taskId).a("status", approveRecType).p());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<BpmApprovePo> getByInstId(String instId) {
		// Delegates with a null status parameter.
		return getByInstId(instId, null);
	}

	@Override
	public List<BpmApprovePo> findCurrentByInstId(String instId) {
		// Makes the same call as getByInstId(instId).
		return getByInstId(instId, null);
	}

	@Override
	public List<BpmApprovePo> getByInstId(String instId, String approveRecType) {
		return findByKey("getByInstId", "getIdsByInstId", b().a("procInstId", instId).a("status", approveRecType).p());
	}

	@Override
	public List<BpmApprovePo> getFormOpinionByInstId(String instId) {
		// The bare instId is the only parameter.
		return findByKey("getFormOpinionByInstId", "getIdsFormOpinionByInstId", instId);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getListByInstId(String instId) {
		// findIdsByKey returns a list of Object; the raw cast hands it back as List<String>.
		return (List) bpmApproveQueryDao.findIdsByKey("getListByInstId", instId);
	}

	@Override
	public String getTopInstId(String instId) {
		// Follows the first parent ID upward. It stops on an empty list, a null or "0" entry, or a
		// parent equal to the current ID, which keeps a self-reference from looping. For example,
		// i3 to i2 to i1 to "0" returns i1; an instance with no parent rows returns itself.
		String topInstId = instId;
		List<String> parents = getListByInstId(topInstId);
		while (!parents.isEmpty() && parents.get(0) != null && !"0".equals(parents.get(0)) && !topInstId.equals(parents.get(0))) {
			topInstId = parents.get(0);
			parents = getListByInstId(topInstId);
		}
		return topInstId;
	}

	@Override
	public List<BpmApprovePo> getListByInstNodeId(String bpmProcInstId, String nodeId) {
		// Passes null for both status and isAuditorNull.
		return findByNode(bpmProcInstId, nodeId, null, null);
	}

	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean isFormal) {
		// isFormal is passed as findByNode's isAuditorNull argument.
		return findByNode(instId, nodeId, null, isFormal);
	}

	@Override
	public List<BpmApprovePo> findByPinstDefId(String instId, String pdefId) {
		return findByKey("findByPinstDefId", "findIdsByPinstDefId", b().a("supInstId", instId).a("bpmnDefId", pdefId).p());
	}

	@Override
	public List<BpmApprovePo> getByInstIdsAndWait(List<String> instIds) {
		// A null or empty list returns an empty list without a query.
		if (instIds == null || instIds.isEmpty()) {
			return new ArrayList<BpmApprovePo>();
		}
		// The status is fixed to the PENDING key.
		return findByKey("getByInstIdsAndWait", "getIdsByInstIdsAndWait", b().a("instIds", instIds).a("status", NodeStatus.PENDING.getKey()).p());
	}

	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status) {
		// Filters by status only; isAuditorNull stays null.
		return findByNode(instId, nodeId, status, null);
	}

	@Override
	public BpmApprovePo findByInstIdStatus(String instId) {
		// The first pending record of the instance, or null.
		List<BpmApprovePo> list = findByKey("findByInstIdStatus", "findIdsByInstIdStatus", b().a("procInstId", instId).a("status", NodeStatus.PENDING.getKey()).p());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public BpmApprovePo getByInstNodeId(String instId, String nodeId, String operateAction) {
		// operateAction fills the status slot. The last element is taken, so with findByNode's
		// creation-time order the newest matching record comes back.
		List<BpmApprovePo> list = findByNode(instId, nodeId, operateAction, null);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	@Override
	public Map<String, Integer> getActionTimesByProcInstIds(List<String> procInstId, List<String> nodeIds) {
		Map<String, Integer> times = new HashMap<String, Integer>();
		// A null or empty instance list returns an empty map without a query.
		if (procInstId == null || procInstId.isEmpty()) {
			return times;
		}
		// nodeIds passes through unchanged. Here each returned row is a map with procInstId,
		// taskKey, status and times.
		List<Object> rows = bpmApproveQueryDao.findIdsByKey("getActionTimesByProcInstIds", b().a("instIds", procInstId).a("nodeIds", nodeIds).p());
		for (Object row : rows) {
			Map<?, ?> map = (Map<?, ?>) row;
			// The key is instance.node.status. For example, row {procInstId i1, taskKey n2, status
			// s, times 3} stores "i1.n2.s" with value 3. Casting to Number accepts any numeric
			// column type, and a later row with the same key overwrites an earlier one.
			times.put(map.get("procInstId") + "." + map.get("taskKey") + "." + map.get("status"), ((Number) map.get("times")).intValue());
		}
		return times;
	}

	/**
	 * 实例某节点的审批记录（按创建时间）。status 为空取所有状态；isAuditorNull 为 true 只取未审批的，false 只取已审批的
	 */
	private List<BpmApprovePo> findByNode(String instId, String nodeId, String status, Boolean isAuditorNull) {
		// The parameters always carry all four keys, including null ones.
		return findByKey("findByInstNodeId", "findIdsByInstNodeId",
				b().a("procInstId", instId).a("taskKey", nodeId).a("status", status).a("isAuditorNull", isAuditorNull).p());
	}
}

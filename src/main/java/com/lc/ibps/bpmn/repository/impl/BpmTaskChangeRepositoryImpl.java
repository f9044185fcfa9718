/*
 * Reads task change records and their receivers. loadCascade combines a cached get with
 * BpmTaskChangeAssignRepository.findByMainId. getStatus releases the status only to the change's
 * owner or executor, or to any caller when no user is given. The find methods select changes by
 * task and status, by instance, node and owner, or by a list of instances. queryCount counts rows
 * using a filter's params.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务变更（转办/代理） Repository类
 * </pre>
 */
@Repository
public class BpmTaskChangeRepositoryImpl extends AbstractRepository<String, BpmTaskChangePo, BpmTaskChange> implements BpmTaskChangeRepository {
	@Resource
	@Lazy
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;
	@Resource
	@Lazy
	private BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository;

	@Override
	public Class<BpmTaskChangePo> getPoClass() {
		return BpmTaskChangePo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getQueryDao() {
		return this.bpmTaskChangeQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 任务变更及其接收人。
	 */
	@Override
	public BpmTaskChangePo loadCascade(String changeId) {
		// Receivers are attached only when the change exists, so a null result carries none.
		BpmTaskChangePo po = get(changeId);
		if (po != null) {
			po.setBpmTaskChangeAssignPoList(bpmTaskChangeAssignRepository.findByMainId(changeId));
		}
		return po;
	}

	/**
	 * 任务变更的状态；指定用户时，该用户须为变更的所属人或执行人，否则为空。
	 */
	@Override
	public String getStatus(String changeId, String userId, String action) {
		BpmTaskChangePo po = get(changeId);
		// A null userId skips the ownership check. For example, user u who is neither ownerId nor
		// executorId gets null, while a call with userId null returns the status.
		if (po == null || (userId != null && !userId.equals(po.getOwnerId()) && !userId.equals(po.getExecutorId()))) {
			return null;
		}
		return po.getStatus();
	}

	/**
	 * 任务（某状态）变更的接收人：id 接收人ID，oid 所属人ID。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, String>> findUserByTask(String taskId, String status) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each row returned by this statement must be a Map, or the cast on the next line throws
		// ClassCastException. The string types of its entries are not checked.
		for (Object row : bpmTaskChangeQueryDao.findIdsByKey("findUserByTask", b().a("taskId", taskId).a("status", status).p())) {
			list.add((Map<String, String>) row);
		}
		return list;
	}

	@Override
	public List<BpmTaskChangePo> findByTask(String taskId, String status) {
		return findByKey("findByTask", "findIdsByTask", b().a("taskId", taskId).a("status", status).p());
	}

	@Override
	public List<BpmTaskChangePo> findByInstNode(String instId, String nodeId, String ownerId) {
		return findByKey("findByInstNode", "findIdsByInstNode", b().a("instId", instId).a("nodeId", nodeId).a("ownerId", ownerId).p());
	}

	@Override
	public List<BpmTaskChangePo> findByInst(List<String> instIds) {
		return findByKey("findByInst", "findIdsByInst", b().a("instIds", instIds).p());
	}

	@Override
	public Integer queryCount(QueryFilter queryFilter) {
		// Only filter.getParams() is passed to the count statement.
		return bpmTaskChangeQueryDao.countByKey("queryCount", queryFilter.getParams());
	}
}

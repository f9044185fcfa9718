/*
 * Repository for countersign records. It gives AbstractRepository its PO class, a lazily injected
 * query DAO and the cache name 'ibps.bpm.running', and adds lookups by task, by instance and node,
 * by batch and by index. Most methods pass their arguments straight to typed DAO methods.
 * findByInstId and getLastResult instead run named queries through findByKey and getByKey.
 * getSignData queries nothing and only assembles an unsaved record.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：会签数据 Repository类
 * </pre>
 */
@Repository
public class BpmTaskSignRepositoryImpl extends AbstractRepository<String, BpmTaskSignPo, BpmTaskSign> implements BpmTaskSignRepository {
	@Resource
	@Lazy
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	public Class<BpmTaskSignPo> getPoClass() {
		return BpmTaskSignPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSignPo> getQueryDao() {
		return this.bpmTaskSignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The supervise repositories in this package use the same cache name, while the trigger
		// and user type repositories use 'ibps.bpm.def'.
		return "ibps.bpm.running";
	}

	@Override
	public BpmTaskSignPo getSignData(IBpmTask task, BpmIdentity identity) {
		// Builds a transient record holding only instance, node, task and the identity's id.
		// Nothing is saved or read, and all other fields keep whatever the constructor gives them.
		BpmTaskSignPo po = new BpmTaskSignPo();
		po.setInstId(task.getProcInstId());
		po.setNodeId(task.getNodeId());
		po.setTaskId(task.getId());
		po.setQualifiedId(identity.getId());
		return po;
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId, Integer index) {
		return bpmTaskSignQueryDao.getByTaskId(taskId, index);
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId, String qualifiedId) {
		return bpmTaskSignQueryDao.getByTaskId(taskId, qualifiedId);
	}

	@Override
	public List<BpmTaskSignPo> findByTaskId(String taskId) {
		return bpmTaskSignQueryDao.findByTaskId(taskId);
	}

	@Override
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch) {
		return bpmTaskSignQueryDao.getVoteByInstNode(instId, nodeId, batch);
	}

	@Override
	public BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index, String batch) {
		List<BpmTaskSignPo> list = bpmTaskSignQueryDao.getByInstNodeIdx(instId, nodeId, index, batch);
		// Several rows may match. Only the first, in the DAO's order, is returned, and null is
		// returned when the list is empty.
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public BpmTaskSignPo getByBatchIdx(String batch, Integer index) {
		return bpmTaskSignQueryDao.getByBatchIdx(batch, index);
	}

	@Override
	public List<BpmTaskSignPo> findByBatch(String batch) {
		return bpmTaskSignQueryDao.findByBatch(batch);
	}

	@Override
	public List<BpmTaskSignPo> findByInstId(List<String> instIds) {
		// The whole id list is passed as one parameter under the key instIds to the named query
		// 'findByInstIds'.
		return bpmTaskSignQueryDao.findByKey("findByInstIds", b().a("instIds", instIds).p());
	}

	@Override
	public boolean isSign(String taskId) {
		return bpmTaskSignQueryDao.isSign(taskId);
	}

	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId) {
		// getByKey returns a single record for the named query, with instId and nodeId as
		// parameters.
		return bpmTaskSignQueryDao.getByKey("getLastResult", b().a("instId", instId).a("nodeId", nodeId).p());
	}
}

/*
 * Repository for task supervision records, backed by a lazily injected query DAO and the cache
 * name 'ibps.bpm.running'. Every query runs a named statement. These find the latest record for a
 * task and user, count records by task, optional user and supervise type, and list expired
 * records.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSuperviseRec;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRecRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办记录 Repository类
 * </pre>
 */
@Repository
public class BpmTaskSuperviseRecRepositoryImpl extends AbstractRepository<String, BpmTaskSuperviseRecPo, BpmTaskSuperviseRec> implements BpmTaskSuperviseRecRepository {
	@Resource
	@Lazy
	private BpmTaskSuperviseRecQueryDao bpmTaskSuperviseRecQueryDao;

	@Override
	public Class<BpmTaskSuperviseRecPo> getPoClass() {
		return BpmTaskSuperviseRecPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSuperviseRecPo> getQueryDao() {
		return this.bpmTaskSuperviseRecQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public BpmTaskSuperviseRecPo getLastSuperviseRec(String taskId, String userId) {
		return bpmTaskSuperviseRecQueryDao.getByKey("getLastSuperviseRec", b().a("taskId", taskId).a("userId", userId).p());
	}

	@Override
	public int getAmountByTaskId(String taskId, Short superviseType) {
		// Counts for the task across all users by passing a null userId to the user-level count.
		// The named query 'getAmountByUserTaskId' decides how a null user parameter filters.
		return getAmountByUserTaskId(taskId, null, superviseType);
	}

	@Override
	public int getAmountByUserTaskId(String taskId, String userId, Short superviseType) {
		// All three values go into one parameter map, null values included, and countByKey yields
		// the count as an int.
		return bpmTaskSuperviseRecQueryDao.countByKey("getAmountByUserTaskId", b().a("taskId", taskId).a("userId", userId).a("superviseType", superviseType).p());
	}

	@Override
	public List<BpmTaskSuperviseRecPo> findExpired() {
		// The named query takes no parameters, hence null. Its rows are returned directly as the
		// record list.
		return bpmTaskSuperviseRecQueryDao.findByKey("findIds4Expired", null);
	}
}

/*
 * Repository for task-handling records. It supplies the entity class, query DAO and cache name
 * that AbstractRepository needs, and answers three queries: every pending record, the records of
 * one task, and the single record for a task and executor. The list queries go through the base
 * class's findByKey, while the single-record lookup calls the DAO directly.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskPenddingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPenddingPo;
import com.lc.ibps.bpmn.repository.BpmTaskPenddingRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：办件任务 Repository类
 * </pre>
 */
@Repository
public class BpmTaskPenddingRepositoryImpl extends AbstractRepository<String, BpmTaskPenddingPo, BpmTaskPendding> implements BpmTaskPenddingRepository {
	@Resource
	@Lazy
	private BpmTaskPenddingQueryDao bpmTaskPenddingQueryDao;
	
	@Override
	public Class<BpmTaskPenddingPo> getPoClass() {
		return BpmTaskPenddingPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskPenddingPo> getQueryDao() {
		return this.bpmTaskPenddingQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	@Override
	public List<BpmTaskPenddingPo> findTaskPendding(){
		// The same string is passed as both keys of findByKey, and no named parameters are added,
		// so the statement gets no filter values.
		return findByKey("findTaskPendding", "findTaskPendding", b().p());
	}
	
	@Override
	public List<BpmTaskPenddingPo> findByTaskId(String taskId){
		// Filters by taskId only, so one task can yield several records.
		return findByKey("findByTaskId","findByTaskId",b().a("taskId", taskId).p());
	}
	
	@Override
	public BpmTaskPenddingPo getByTaskIdExecutor(String taskId,String executor){
		// Bypasses findByKey and uses the DAO's getByKey, so the taskId and executor pair yields
		// one record instead of a list.
		return this.bpmTaskPenddingQueryDao.getByKey("getByTaskIdExecutor",b().a("taskId", taskId).a("executor", executor).p());
	}
}

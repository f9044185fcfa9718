/*
 * Serves per-task records by plugging the query DAO, entity class and cache name into
 * AbstractRepository, which handles the generic reads. It adds one lookup of a single record by
 * task id and owner.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;
import com.lc.ibps.bpmn.repository.BpmTaskListRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：待办任务抄送记录 Repository类
 * </pre>
 */
@Repository
public class BpmTaskListRepositoryImpl extends AbstractRepository<String, BpmTaskListPo, BpmTaskList> implements BpmTaskListRepository {
	@Resource
	@Lazy
	private BpmTaskListQueryDao bpmTaskListQueryDao;
	
	@Override
	public Class<BpmTaskListPo> getPoClass() {
		return BpmTaskListPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskListPo> getQueryDao() {
		return this.bpmTaskListQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	@Override
	public BpmTaskListPo getByTaskIdUserId(String taskId,String owner) {
		// Goes to the DAO's getByKey, not the base class's findByKey. It runs statement
		// getByTaskIdUserId with taskId and owner as named parameters and returns one record.
		return this.bpmTaskListQueryDao.getByKey("getByTaskIdUserId", b().a("taskId",taskId).a("owner",owner).p());
	}
	
}

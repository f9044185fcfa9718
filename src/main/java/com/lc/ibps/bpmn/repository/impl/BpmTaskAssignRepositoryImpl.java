/*
 * Looks up task candidate rows by task, by a list of instances, or by the combination of task,
 * executor and type, and counts rows for a group. It builds on the base repository's caching and
 * uses the same ibps.bpm.running cache name as the task change repositories.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务候选人 Repository类
 * </pre>
 */
@Repository
public class BpmTaskAssignRepositoryImpl extends AbstractRepository<String, BpmTaskAssignPo, BpmTaskAssign> implements BpmTaskAssignRepository {
	@Resource
	@Lazy
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	public Class<BpmTaskAssignPo> getPoClass() {
		return BpmTaskAssignPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getQueryDao() {
		return this.bpmTaskAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public BpmTaskAssignPo getByTaskExeType(String taskId, String executor, String type) {
		// Reads a single row, so the combination of task, executor and type must match at most one
		// candidate for a well-defined result.
		return bpmTaskAssignQueryDao.getByKey("getByTaskExeType", b().a("taskId", taskId).a("executor", executor).a("type", type).p());
	}

	@Override
	public List<BpmTaskAssignPo> getByTask(String taskId) {
		return findByKey("getByTask", "getIdsByTask", taskId);
	}

	@Override
	public List<BpmTaskAssignPo> getByInst(List<String> instIds) {
		// The instance IDs are passed as one list parameter named instIds.
		return findByKey("getByInst", "getIdsByInst", b().a("instIds", instIds).p());
	}

	@Override
	public Integer countGroup(String groupId) {
		// The group id itself is the statement's only parameter.
		return bpmTaskAssignQueryDao.countByKey("countGroup", groupId);
	}
}

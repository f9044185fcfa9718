/*
 * Repository for process execution error records. It has no finders of its own, only the
 * persistence class, the query DAO and the cache name 'bpmExecErr', which lacks the 'ibps.bpm.'
 * prefix used by the auth and definition repositories.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmExecErr;
import com.lc.ibps.bpmn.persistence.dao.BpmExecErrQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;
import com.lc.ibps.bpmn.repository.BpmExecErrRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：异常 处理实现类
 * </pre>
 */
@Repository
public class BpmExecErrRepositoryImpl extends AbstractRepository<String, BpmExecErrPo, BpmExecErr> implements BpmExecErrRepository {
	@Resource
	@Lazy
	private BpmExecErrQueryDao bpmExecErrQueryDao;
	
	@Override
	public Class<BpmExecErrPo> getPoClass() {
		return BpmExecErrPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmExecErrPo> getQueryDao() {
		return this.bpmExecErrQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmExecErr";
	}
}

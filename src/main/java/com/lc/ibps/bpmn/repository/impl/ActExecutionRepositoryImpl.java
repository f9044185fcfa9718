/*
 * Repository over engine execution rows, built on AbstractRepository. getPoClass and getQueryDao
 * supply the entity type and the DAO for its generic lookups, and the base cache is switched off.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION 仓库实现类（引擎数据随时变化，不缓存）
 * </pre>
 */
@Repository
public class ActExecutionRepositoryImpl extends AbstractRepository<String, ActExecutionPo, ActExecution> implements ActExecutionRepository {

	@Resource
	@Lazy
	private ActExecutionQueryDao actExecutionQueryDao;

	@Override
	public Class<ActExecutionPo> getPoClass() {
		return ActExecutionPo.class;
	}

	@Override
	protected IQueryDao<String, ActExecutionPo> getQueryDao() {
		// Every generic read in the base class goes through this DAO.
		return actExecutionQueryDao;
	}

	/**
	 * Returning false turns off the base repository's caching for execution rows.
	 */
	@Override
	public boolean isCacheOpenning() {
		return false;
	}
}

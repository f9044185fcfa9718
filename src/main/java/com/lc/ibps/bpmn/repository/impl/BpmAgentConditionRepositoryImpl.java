/*
 * Repository for agent conditions backed by its query DAO. It adds the per-agent lookup that
 * BpmAgentRepositoryImpl.loadCascade uses when it loads a setting with its children.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentCondition;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理条件 仓库实现类
 * </pre>
 */
@Repository
public class BpmAgentConditionRepositoryImpl extends AbstractRepository<String, BpmAgentConditionPo, BpmAgentCondition> implements BpmAgentConditionRepository {

	/**
	 * Lazily resolved proxy; the real DAO bean is looked up on first use.
	 */
	@Resource
	@Lazy
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;

	@Override
	public Class<BpmAgentConditionPo> getPoClass() {
		return BpmAgentConditionPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentConditionPo> getQueryDao() {
		// The base class's generic operations use this DAO.
		return this.bpmAgentConditionQueryDao;
	}

	/**
	 * Reports the same cache name as the agent setting and agent definition repositories, so all
	 * three share one named cache.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	@Override
	public List<BpmAgentConditionPo> findByMainId(String agentId) {
		// Passes two statement names to the base findByKey, one for full rows and one for IDs,
		// with the agent ID as the parameter.
		return this.findByKey("findByMainId", "findIdsByMainId", agentId);
	}
}

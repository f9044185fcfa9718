/*
 * Repository for the process definitions of an agent setting. It mirrors the condition repository:
 * the same cache name and the same per-agent lookup that loadCascade uses.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 仓库实现类
 * </pre>
 */
@Repository
public class BpmAgentDefRepositoryImpl extends AbstractRepository<String, BpmAgentDefPo, BpmAgentDef> implements BpmAgentDefRepository {

	/**
	 * Lazily resolved proxy to the query DAO.
	 */
	@Resource
	@Lazy
	private BpmAgentDefQueryDao bpmAgentDefQueryDao;

	@Override
	public Class<BpmAgentDefPo> getPoClass() {
		return BpmAgentDefPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentDefPo> getQueryDao() {
		// Source of rows for the base class's generic operations.
		return this.bpmAgentDefQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The same cache name as the other agent repositories.
		return "ibps.bpm.auth";
	}

	@Override
	public List<BpmAgentDefPo> findByMainId(String agentId) {
		// Full-row and IDs statement names go to the base findByKey, with the agent ID as the
		// parameter.
		return this.findByKey("findByMainId", "findIdsByMainId", agentId);
	}
}

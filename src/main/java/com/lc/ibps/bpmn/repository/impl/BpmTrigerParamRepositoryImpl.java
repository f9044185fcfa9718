/*
 * Repository for the parameters of trigger rules, using a lazily injected DAO and the cache name
 * 'ibps.bpm.def'. Its one query lists parameters by the id of their owning rule.
 * BpmTrigerFlowRepositoryImpl calls it to fill a rule's parameter list.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程触发参数 仓库实现类
 * </pre>
 */
@Repository
public class BpmTrigerParamRepositoryImpl extends AbstractRepository<String, BpmTrigerParamPo, BpmTrigerParam> implements BpmTrigerParamRepository {

	@Resource
	@Lazy
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;

	@Override
	public Class<BpmTrigerParamPo> getPoClass() {
		return BpmTrigerParamPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTrigerParamPo> getQueryDao() {
		return this.bpmTrigerParamQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public List<BpmTrigerParamPo> findByMainId(String trigerId) {
		// The rule id is passed to both named queries as a bare value, not inside a parameter map.
		return this.findByKey("findByMainId", "findIdsByMainId", trigerId);
	}
}

/*
 * Repository for agent settings. loadCascade assembles a setting with its process definitions and
 * conditions, fetched from the two child repositories. The setting and both kinds of children
 * report the same cache name.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理设置 仓库实现类
 * </pre>
 */
@Repository
public class BpmAgentRepositoryImpl extends AbstractRepository<String, BpmAgentPo, BpmAgent> implements BpmAgentRepository {

	/**
	 * The three lazy fields resolve on first use. The two child repositories supply loadCascade's
	 * lists.
	 */
	@Resource
	@Lazy
	private BpmAgentQueryDao bpmAgentQueryDao;
	@Resource
	@Lazy
	private BpmAgentDefRepository bpmAgentDefRepository;
	@Resource
	@Lazy
	private BpmAgentConditionRepository bpmAgentConditionRepository;

	@Override
	public Class<BpmAgentPo> getPoClass() {
		return BpmAgentPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentPo> getQueryDao() {
		return this.bpmAgentQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * 获取代理设置，并附带代理的流程定义和代理条件
	 */
	@Override
	public BpmAgentPo loadCascade(String id) {
		BpmAgentPo po = null;
		// A null or empty id returns null without a query.
		if (StringUtil.isNotEmpty(id)) {
			// Reads through the DAO directly, not through the inherited get.
			po = bpmAgentQueryDao.get(id);
			// A missing record returns null and no child lists are fetched. Otherwise both lists
			// are replaced with what the child repositories' findByMainId return.
			if (po != null) {
				po.setBpmAgentDefPoList(bpmAgentDefRepository.findByMainId(id));
				po.setBpmAgentConditionPoList(bpmAgentConditionRepository.findByMainId(id));
			}
		}
		return po;
	}
}

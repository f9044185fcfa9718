/*
 * Domain service for the process definitions attached to an agent (delegation) setting. Base
 * persistence calls the DAO hooks, which are resolved from the application context on first use.
 * The repository is resolved the same way and is used only to find the child rows of a setting
 * before they are deleted one at a time.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 领域对象
 * </pre>
 */
@Service
public class BpmAgentDef extends AbstractDomain<String, BpmAgentDefPo> {

	private static final long serialVersionUID = 3129580245318756723L;

	private BpmAgentDefDao bpmAgentDefDao;

	private BpmAgentDefQueryDao bpmAgentDefQueryDao;

	private BpmAgentDefRepository bpmAgentDefRepository;

	@Override
	protected void init() {

	}

	private BpmAgentDefDao bpmAgentDefDao() {
		if (this.bpmAgentDefDao == null) {
			this.bpmAgentDefDao = AppUtil.getBean(BpmAgentDefDao.class);
		}
		return this.bpmAgentDefDao;
	}

	private BpmAgentDefQueryDao bpmAgentDefQueryDao() {
		if (this.bpmAgentDefQueryDao == null) {
			this.bpmAgentDefQueryDao = AppUtil.getBean(BpmAgentDefQueryDao.class);
		}
		return this.bpmAgentDefQueryDao;
	}

	private BpmAgentDefRepository bpmAgentDefRepository() {
		if (this.bpmAgentDefRepository == null) {
			this.bpmAgentDefRepository = AppUtil.getBean(BpmAgentDefRepository.class);
		}
		return this.bpmAgentDefRepository;
	}

	@Override
	public Class<BpmAgentDefPo> getPoClass() {
		return BpmAgentDefPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentDefPo> getInternalQueryDao() {
		return this.bpmAgentDefQueryDao();
	}

	@Override
	protected IDao<String, BpmAgentDefPo> getInternalDao() {
		return this.bpmAgentDefDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}

	@Override
	public String getInternalCacheName() {
		// Uses the same cache name as BpmAuth and BpmAuthDef.
		return "ibps.bpm.auth";
	}

	/**
	 * 根据代理设置ID删除其代理的流程定义
	 *
	 * @param mainIds
	 */
	public void deleteByMainId(String... mainIds) {
		// Each setting ID is looked up on its own, and every matching row is deleted by its own ID
		// through the base delete rather than by a bulk statement; passing no IDs does nothing.
		for (String mainId : mainIds) {
			List<BpmAgentDefPo> list = this.bpmAgentDefRepository().findByMainId(mainId);
			for (BpmAgentDefPo po : list) {
				this.delete(po.getId());
			}
		}
	}
}

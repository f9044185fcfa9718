/*
 * Domain object for agent condition rows. It supplies AbstractDomain with its DAOs and repository,
 * which are looked up on first use, and it deletes every condition belonging to given agent ids.
 * Update logging is switched off, and cached entries share the "ibps.bpm.auth" region with
 * BpmAgent.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：BPM_AGENT_CONDITION代理设置条件 领域对象
 * </pre>
 */
@Service
public class BpmAgentCondition extends AbstractDomain<String, BpmAgentConditionPo> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7899850325541220060L;

	/**
	 * The DAOs and repository are set only by the lazy accessors below.
	 */
	private BpmAgentConditionDao bpmAgentConditionDao;
	
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;
	
	private BpmAgentConditionRepository bpmAgentConditionRepository;
	
	@Override
	protected void init() {
		
	}
	
	/**
	 * The bean is fetched once from AppUtil and reused afterwards.
	 */
	private BpmAgentConditionDao bpmAgentConditionDao() {
		if(this.bpmAgentConditionDao == null){
			this.bpmAgentConditionDao = AppUtil.getBean(BpmAgentConditionDao.class);
		}
		return this.bpmAgentConditionDao;
	}
	
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao() {
		if(this.bpmAgentConditionQueryDao == null){
			this.bpmAgentConditionQueryDao = AppUtil.getBean(BpmAgentConditionQueryDao.class);
		}
		return this.bpmAgentConditionQueryDao;
	}
	
	private BpmAgentConditionRepository bpmAgentConditionRepository() {
		if(this.bpmAgentConditionRepository == null){
			this.bpmAgentConditionRepository = AppUtil.getBean(BpmAgentConditionRepository.class);
		}
		return this.bpmAgentConditionRepository;
	}

	@Override
	public Class<BpmAgentConditionPo> getPoClass() {
		return BpmAgentConditionPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentConditionPo> getInternalQueryDao() {
		return this.bpmAgentConditionQueryDao();
	}
	
	@Override
	protected IDao<String, BpmAgentConditionPo> getInternalDao() {
		return this.bpmAgentConditionDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		// Returning false turns off update logging for condition rows.
		return false;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * 根据主表Id删除BPM_AGENT_CONDITION代理设置条件
	 *
	 * @param mainIds
	 */
	public void deleteByMainId(String...mainIds) {
		// Each main id is handled in turn, and an empty argument list deletes nothing.
		for (String mainId : mainIds) {
			// Conditions are deleted one by one through delete, so each removal goes through the
			// base domain's delete path rather than a bulk statement.
			List<BpmAgentConditionPo> list = this.bpmAgentConditionRepository().findByMainId(mainId);
			for(BpmAgentConditionPo po : list){
				this.delete(po.getId());
			}
		}
	}
}

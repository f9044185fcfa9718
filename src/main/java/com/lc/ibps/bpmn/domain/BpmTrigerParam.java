/*
 * Domain service for trigger parameter rows, which BpmTrigerFlow creates and deletes when it
 * cascades over a flow. It only wires a lazily fetched DAO and query DAO into the base class,
 * turns off the update-log flag and names its cache.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：触发参数 领域模型实现类
 * </pre>
 */
@Service
public class BpmTrigerParam extends AbstractDomain<String, BpmTrigerParamPo> {

	private static final long serialVersionUID = 2429090065142882947L;
	
	/**
	 * Fetched through AppUtil by the matching getter on its first call and reused afterwards.
	 */
	private BpmTrigerParamDao bpmTrigerParamDao;
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;
	
	@Override
	protected void init() {
	}

	private BpmTrigerParamDao bpmTrigerParamDao() {
		if (bpmTrigerParamDao == null) {
			bpmTrigerParamDao = AppUtil.getBean(BpmTrigerParamDao.class);
		}
		return bpmTrigerParamDao;
	}
	
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao() {
		if (bpmTrigerParamQueryDao == null) {
			bpmTrigerParamQueryDao = AppUtil.getBean(BpmTrigerParamQueryDao.class);
		}
		return bpmTrigerParamQueryDao;
	}

	@Override
	public Class<BpmTrigerParamPo> getPoClass() {
		return BpmTrigerParamPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTrigerParamPo> getInternalQueryDao() {
		return bpmTrigerParamQueryDao();
	}
	
	@Override
	protected IDao<String, BpmTrigerParamPo> getInternalDao() {
		return bpmTrigerParamDao();
	}
	/**
	 * Returns false, whereas BpmTrigerFlow keeps the inherited value.
	 */
	@Override
	public boolean isUpdateLogOpenning() { return false; }
	/**
	 * Same cache name as BpmTrigerFlow, whose cascades write these rows.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

}

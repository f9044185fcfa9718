/*
 * Domain service for the user rows attached to a supervise record; BpmTaskSupervise calls its save
 * and delete when it cascades. It only wires in a lazily fetched DAO and query DAO, turns off the
 * update-log flag and names its cache.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseUserDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseUserQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：催办任务-用户 领域模型实现类
 * </pre>
 */
@Service
public class BpmTaskSuperviseUser extends AbstractDomain<String, BpmTaskSuperviseUserPo> {

	private static final long serialVersionUID = 7753781761108622115L;
	
	/**
	 * Filled on the first call to the matching getter via AppUtil and reused afterwards.
	 */
	private BpmTaskSuperviseUserDao bpmTaskSuperviseUserDao;
	private BpmTaskSuperviseUserQueryDao bpmTaskSuperviseUserQueryDao;
	
	@Override
	protected void init() {
	}

	private BpmTaskSuperviseUserDao bpmTaskSuperviseUserDao() {
		if (bpmTaskSuperviseUserDao == null) {
			bpmTaskSuperviseUserDao = AppUtil.getBean(BpmTaskSuperviseUserDao.class);
		}
		return bpmTaskSuperviseUserDao;
	}
	
	private BpmTaskSuperviseUserQueryDao bpmTaskSuperviseUserQueryDao() {
		if (bpmTaskSuperviseUserQueryDao == null) {
			bpmTaskSuperviseUserQueryDao = AppUtil.getBean(BpmTaskSuperviseUserQueryDao.class);
		}
		return bpmTaskSuperviseUserQueryDao;
	}
	
	@Override
	public Class<BpmTaskSuperviseUserPo> getPoClass() {
		return BpmTaskSuperviseUserPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSuperviseUserPo> getInternalQueryDao() {
		return bpmTaskSuperviseUserQueryDao();
	}
	
	@Override
	protected IDao<String, BpmTaskSuperviseUserPo> getInternalDao() {
		return bpmTaskSuperviseUserDao();
	}
	
	/**
	 * Returns false instead of the inherited value; BpmTrigerParam overrides it the same way.
	 */
	@Override
	public boolean isUpdateLogOpenning() { return false; }
	/**
	 * Same cache name as the parent supervise domain and the supervise record domain.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

}

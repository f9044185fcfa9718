/*
 * Persistence service for notification receiver records (BpmOperNotifyRecerPo), plugged into the
 * framework's AbstractDomain by supplying the entity class and a write DAO and a query DAO. The
 * two DAOs are not injected; each is fetched from the application context through AppUtil the
 * first time the framework asks for it and then kept in its field. Update logging is switched off
 * for this entity.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import org.springframework.stereotype.Service;

/**
 * 流程通知接收者
 */
@Service
public class BpmOperNotifyRecer extends AbstractDomain<String, BpmOperNotifyRecerPo> {
	private static final long serialVersionUID = -1806014704361647059L;

	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao;
	
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao;
	
	
	protected void init(){}
	
	/**
	 * Looks up the DAO bean on first call and caches it in the field, so later calls skip the
	 * context lookup; the query DAO getter below works the same way.
	 */
	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao(){
		if(bpmOperNotifyRecerDao == null){
			bpmOperNotifyRecerDao = AppUtil.getBean(BpmOperNotifyRecerDao.class);
		}
		return bpmOperNotifyRecerDao;
	}	
		
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao(){
		if(bpmOperNotifyRecerQueryDao == null){
			bpmOperNotifyRecerQueryDao = AppUtil.getBean(BpmOperNotifyRecerQueryDao.class);
		}
		return bpmOperNotifyRecerQueryDao;
	}	

	@Override
	public Class<BpmOperNotifyRecerPo> getPoClass() {
		return BpmOperNotifyRecerPo.class;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyRecerPo> getInternalQueryDao() {
		return this.bpmOperNotifyRecerQueryDao();
	}

	@Override
	protected IDao<String, BpmOperNotifyRecerPo> getInternalDao() {
		return this.bpmOperNotifyRecerDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}

}

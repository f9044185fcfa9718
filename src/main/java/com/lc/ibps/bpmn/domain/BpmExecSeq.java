/*
 * Gives process task sequence records (BpmExecSeqPo, keyed by String) a domain object on top of
 * the shared AbstractDomain base. The two DAO getters look up their Spring beans on first use and
 * hand them to the base class through getInternalDao and getInternalQueryDao. No other operations
 * are added.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import org.springframework.stereotype.Service;

/**
 * 流程任务序列
 * 
 */
@Service
public class BpmExecSeq extends AbstractDomain<String, BpmExecSeqPo> {
	
	private static final long serialVersionUID = 5600975517794566781L;
	/**
	 * Stays null until bpmExecSeqDao() first runs, and the stored bean is reused by later calls.
	 */
	private BpmExecSeqDao bpmExecSeqDao;// BpmExecSeqDao
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;// BpmExecSeqQueryDao

	/***
	 * 初始化
	 * 
	 */
	@Override
	protected void init() {
	}
	
	/***
	 * BpmExecSeqDao
	 * 
	 * @return
	 */
	private BpmExecSeqDao bpmExecSeqDao(){
		if(bpmExecSeqDao==null){
			bpmExecSeqDao=AppUtil.getBean(BpmExecSeqDao.class);
		}
		return bpmExecSeqDao;
	}
	
	/***
	 * BpmExecSeqQueryDao
	 * 
	 * @return
	 */
	private BpmExecSeqQueryDao bpmExecSeqQueryDao(){
		if(bpmExecSeqQueryDao==null){
			bpmExecSeqQueryDao=AppUtil.getBean(BpmExecSeqQueryDao.class);
		}
		return bpmExecSeqQueryDao;
	}
	   	
	/***
	 * 获取Po的Class
	 * 
	 * @return
	 */
	public Class<BpmExecSeqPo> getPoClass(){
		return BpmExecSeqPo.class;
	}
	
	/***
	 * IDao
	 * 
	 * @return
	 */
	@Override
	protected IDao<String, BpmExecSeqPo> getInternalDao() {
		return bpmExecSeqDao();
	}

	/***
	 * IQueryDao
	 * 
	 * @return
	 */
	@Override
	protected IQueryDao<String, BpmExecSeqPo> getInternalQueryDao() {
		return bpmExecSeqQueryDao();
	}
	
	/**
	 * Answers the base class's update-log question with a constant false. Unlike the other domains
	 * here, it keeps the inherited cache name.
	 */
	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}
}

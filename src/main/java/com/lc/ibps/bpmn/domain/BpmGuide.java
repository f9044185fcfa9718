/*
 * Wraps process guide records (BpmGuidePo, keyed by String) in a domain object. Its DAO and query
 * DAO are fetched from Spring on first use and handed to AbstractDomain. It adds no operations of
 * its own and, besides the DAO wiring, only names its cache.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Service;

/**
 * 流程指引
 * 
 */
@Service
public class BpmGuide extends AbstractDomain<String, BpmGuidePo> {
	
	private static final long serialVersionUID = 8846842531824272439L;
	private BpmGuideDao bpmGuideDao;// BpmGuideDao
	private BpmGuideQueryDao bpmGuideQueryDao;// BpmGuideQueryDao

	/***
	 * 初始化
	 * 
	 */
	@Override
	protected void init() {
	}
	
	/***
	 * BpmGuideDao
	 * 
	 * @return
	 */
	private BpmGuideDao bpmGuideDao(){
		// Looked up once, after which the field keeps the bean for later calls.
		if(bpmGuideDao==null){
			bpmGuideDao=AppUtil.getBean(BpmGuideDao.class);
		}
		return bpmGuideDao;
	}
	
	/***
	 * BpmGuideQueryDao
	 * 
	 * @return
	 */
	private BpmGuideQueryDao bpmGuideQueryDao(){
		if(bpmGuideQueryDao==null){
			bpmGuideQueryDao=AppUtil.getBean(BpmGuideQueryDao.class);
		}
		return bpmGuideQueryDao;
	}
	   	
	/***
	 * 获取Po的Class
	 * 
	 * @return
	 */
	public Class<BpmGuidePo> getPoClass(){
		return BpmGuidePo.class;
	}
	
	/***
	 * IDao
	 * 
	 * @return
	 */
	@Override
	protected IDao<String, BpmGuidePo> getInternalDao() {
		return bpmGuideDao();
	}

	/***
	 * IQueryDao
	 * 
	 * @return
	 */
	@Override
	protected IQueryDao<String, BpmGuidePo> getInternalQueryDao() {
		return bpmGuideQueryDao();
	}
	
	/***
	 * 缓存名称
	 * 
	 * @return
	 */
	@Override
	public String getInternalCacheName(){
		// Same cache name as BpmFavorites and BpmFormRights, so all three domains point at one
		// named cache.
		return "ibps.bpm.def";
	}
}

/*
 * Persistence service for the executor child rows of a task change record. It supplies the entity
 * class and lazily fetched DAOs and a repository to AbstractDomain. deleteByMainId removes every
 * child of one parent record, and BpmTaskChange calls it before it saves a replacement child list
 * or deletes a parent. Update logging is off, and the cache name matches the other task tables.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BpmTaskChangeAssign extends AbstractDomain<String, BpmTaskChangeAssignPo> {
	private static final long serialVersionUID = -2610492675378702162L;
	
	private BpmTaskChangeAssignDao bpmTaskChangeAssignDao;
	
	private BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao;
	
	private BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository;
	
	@Override
	protected void init() {
		
	}
	
	/**
	 * Public lazy getters: each fetches its bean through AppUtil on first call and caches it in
	 * the field.
	 */
	public BpmTaskChangeAssignDao bpmTaskChangeAssignDao(){
		if(bpmTaskChangeAssignDao==null){
			bpmTaskChangeAssignDao=AppUtil.getBean(BpmTaskChangeAssignDao.class);
		}
		return bpmTaskChangeAssignDao;
	}
	
	public BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao(){
		if(bpmTaskChangeAssignQueryDao==null){
			bpmTaskChangeAssignQueryDao=AppUtil.getBean(BpmTaskChangeAssignQueryDao.class);
		}
		return bpmTaskChangeAssignQueryDao;
	}
	
	public BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository(){
		if(bpmTaskChangeAssignRepository==null){
			bpmTaskChangeAssignRepository=AppUtil.getBean(BpmTaskChangeAssignRepository.class);
		}
		return bpmTaskChangeAssignRepository;
	}

	@Override
	public Class<BpmTaskChangeAssignPo> getPoClass() {
		return BpmTaskChangeAssignPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangeAssignPo> getInternalQueryDao() {
		return bpmTaskChangeAssignQueryDao();
	}

	@Override
	protected IDao<String, BpmTaskChangeAssignPo> getInternalDao() {
		return bpmTaskChangeAssignDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * Finds the children by parent id and deletes them one by one. If none are found, nothing is
	 * deleted.
	 */
	public void deleteByMainId(String mainId){
		List<BpmTaskChangeAssignPo> list = bpmTaskChangeAssignRepository().findByMainId(mainId);
		for(BpmTaskChangeAssignPo po:list){
			delete(po.getId());
		}
	}
}

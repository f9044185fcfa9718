/*
 * Handles form permission assignments (BpmFormRightsPo, keyed by String) for process definitions.
 * Standard persistence runs through the lazily fetched DAOs given to AbstractDomain.
 * deleteByProcNodeId uses BpmFormRightsRepository to find the rows for one definition, node and
 * rights type, then removes each with the inherited delete. Its cache name matches the one in
 * BpmFavorites and BpmGuide.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.form.sql.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 表单权限分配
 * 
 */
@Service
public class BpmFormRights extends AbstractDomain<String, BpmFormRightsPo> {
	
	private static final long serialVersionUID = -5285115432766630003L;
	private BpmFormRightsDao bpmFormRightsDao;// BpmFormRightsDao
	private BpmFormRightsQueryDao bpmFormRightsQueryDao;// BpmFormRightsQueryDao
	/**
	 * Like the DAO fields, it stays null until its getter first runs and is then reused.
	 */
	private BpmFormRightsRepository bpmFormRightsRepository;// BpmFormRightsRepository

	/***
	 * 初始化
	 * 
	 */
	@Override
	protected void init() {
	}
	
	/***
	 * BpmFormRightsDao
	 * 
	 * @return
	 */
	private BpmFormRightsDao bpmFormRightsDao(){
		if(bpmFormRightsDao==null){
			bpmFormRightsDao=AppUtil.getBean(BpmFormRightsDao.class);
		}
		return bpmFormRightsDao;
	}
	
	/***
	 * BpmFormRightsQueryDao
	 * 
	 * @return
	 */
	private BpmFormRightsQueryDao bpmFormRightsQueryDao(){
		if(bpmFormRightsQueryDao==null){
			bpmFormRightsQueryDao=AppUtil.getBean(BpmFormRightsQueryDao.class);
		}
		return bpmFormRightsQueryDao;
	}
	
	/***
	 * BpmFormRightsRepository
	 * 
	 * @return
	 */
	private BpmFormRightsRepository bpmFormRightsRepository(){
		if(bpmFormRightsRepository == null){
			bpmFormRightsRepository= AppUtil.getBean(BpmFormRightsRepository.class);	
		}
		return bpmFormRightsRepository;
		
	}
	   	
	/***
	 * 获取Po的Class
	 * 
	 * @return
	 */
	public Class<BpmFormRightsPo> getPoClass(){
		return BpmFormRightsPo.class;
	}
	
	/***
	 * IDao
	 * 
	 * @return
	 */
	@Override
	protected IDao<String, BpmFormRightsPo> getInternalDao() {
		return bpmFormRightsDao();
	}

	/***
	 * IQueryDao
	 * 
	 * @return
	 */
	@Override
	protected IQueryDao<String, BpmFormRightsPo> getInternalQueryDao() {
		return bpmFormRightsQueryDao();
	}
	
	/***
	 * 缓存名称
	 * 
	 * @return
	 */
	@Override
	public String getInternalCacheName(){
		return "ibps.bpm.def";
	}
	
	/**
	 * 删除指定流程节点和权限类型的表单权限
	 * 
	 * @param defId
	 * @param nodeId
	 * @param rightsType
	 */
	public void deleteByProcNodeId(String defId, String nodeId, String rightsType) {
		// The three arguments are passed through unchanged to pick the rows to remove.
		List<BpmFormRightsPo> list=bpmFormRightsRepository().findByDefIdAndNodeIdAndRightsType(defId, nodeId, rightsType);
		// A null or empty result ends the call with nothing deleted.
		if(BeanUtils.isEmpty(list)){
			return;
		}
		// Each row is removed by id through this.delete rather than in one bulk statement, so
		// every removal takes the domain's own delete path. Three matches mean three delete calls.
		for(BpmFormRightsPo po:list){
			this.delete(po.getId());
		}
	}
}

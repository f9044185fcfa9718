/*
 * Manages users' favourite process definitions as BpmFavoritesPo records keyed by String. Plain
 * saving and loading go through the DAOs handed to AbstractDomain. The two custom operations first
 * use BpmFavoritesRepository to find a favourite by its creator and definition id, then delete or
 * update it by id with the inherited methods. All three collaborators are Spring beans fetched
 * lazily and kept in fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;

import org.springframework.stereotype.Service;

/**
 * 流程定义收藏
 * 
 */
@Service
public class BpmFavorites extends AbstractDomain<String, BpmFavoritesPo> {
	
	private static final long serialVersionUID = -4010118309855635378L;
	private BpmFavoritesDao bpmFavoritesDao;// BpmFavoritesDao
	private BpmFavoritesQueryDao bpmFavoritesQueryDao;// BpmFavoritesQueryDao
	private BpmFavoritesRepository bpmFavoritesRepository;// BpmFavoritesRepository

	/***
	 * 初始化
	 * 
	 */
	@Override
	protected void init() {
	}
	
	/***
	 * BpmFavoritesDao
	 * 
	 * @return
	 */
	private BpmFavoritesDao bpmFavoritesDao(){
		if(bpmFavoritesDao==null){
			bpmFavoritesDao=AppUtil.getBean(BpmFavoritesDao.class);
		}
		return bpmFavoritesDao;
	}
	
	/***
	 * BpmFavoritesQueryDao
	 * 
	 * @return
	 */
	private BpmFavoritesQueryDao bpmFavoritesQueryDao(){
		if(bpmFavoritesQueryDao==null){
			bpmFavoritesQueryDao=AppUtil.getBean(BpmFavoritesQueryDao.class);
		}
		return bpmFavoritesQueryDao;
	}
	
	/**
	 * BpmFavoritesRepository
	 */
	private BpmFavoritesRepository bpmFavoritesRepository(){
		// Fetched from the Spring context only on the first call, and later calls return the
		// stored instance.
		if(bpmFavoritesRepository == null){
			bpmFavoritesRepository = AppUtil.getBean(BpmFavoritesRepository.class);
		}
		return bpmFavoritesRepository;
	}
	   	
	/***
	 * 获取Po的Class
	 * 
	 * @return
	 */
	public Class<BpmFavoritesPo> getPoClass(){
		return BpmFavoritesPo.class;
	}
	
	/***
	 * IDao
	 * 
	 * @return
	 */
	@Override
	protected IDao<String, BpmFavoritesPo> getInternalDao() {
		return bpmFavoritesDao();
	}

	/***
	 * IQueryDao
	 * 
	 * @return
	 */
	@Override
	protected IQueryDao<String, BpmFavoritesPo> getInternalQueryDao() {
		return bpmFavoritesQueryDao();
	}
	
	/***
	 * 缓存名称
	 * 
	 * @return
	 */
	@Override
	public String getInternalCacheName(){
		// Uses the same cache name as BpmFormRights and BpmGuide.
		return "ibps.bpm.def";
	}
	
	/***
	 * 取消收藏
	 * 
	 */
	public void  removeByDefIdCreateBy(BpmFavoritesPo data){
		// Only createBy and defId of the argument are read, with the creator passed first. When no
		// matching favourite exists, the call returns without deleting anything.
		BpmFavoritesPo po = bpmFavoritesRepository().getByDefIdCreateBy(data.getCreateBy(),data.getDefId()
				);
		if(BeanUtils.isEmpty(po)) {
			return;
		}
		this.delete(po.getId());
	}
	
	public void updateSn(BpmFavoritesPo data){
		//根据defId和createBy更新数据
		bpmFavoritesRepository().setForUpdate();
		BpmFavoritesPo po=bpmFavoritesRepository().getByDefIdCreateBy(data.getCreateBy(), data.getDefId());
		bpmFavoritesRepository().removeForUpdate();
		if(BeanUtils.isEmpty(po)) {
			return;
		}
		po.setSn(data.getSn());
		this.update(po);
	}
}

/*
 * Write-side DAO for favourite entities. Besides the inherited operations, it updates and deletes
 * by passing a whole entity to the statements keyed updateByDefIdCreateBy and
 * removeByDefIdCreateBy.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义，收藏 处理实现类
 * </pre>
 */
@Repository
public class BpmFavoritesDaoImpl extends MyBatisDaoImpl<String, BpmFavoritesPo> implements BpmFavoritesDao {
	private static final long serialVersionUID = -252518248536000969L;

	@Override
	public String getNamespace() {
		return BpmFavoritesPo.class.getName();
	}
	
	@Override
	public void updateByDefIdCreateBy(BpmFavoritesPo bpmFavoritesPo) {
		// The entity itself is the parameter, so the statement reads its fields directly rather
		// than a separate parameter map.
		updateByKey("updateByDefIdCreateBy", bpmFavoritesPo);
	}
	
	@Override
	public void removeByDefIdCreateBy(BpmFavoritesPo bpmFavoritesPo) {
		deleteByKey("removeByDefIdCreateBy",bpmFavoritesPo);
	}
}

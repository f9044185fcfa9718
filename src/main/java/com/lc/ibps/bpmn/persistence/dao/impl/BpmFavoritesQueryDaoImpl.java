/*
 * Read-side DAO for favourite entities that only sets the namespace to the same entity class name
 * as the write DAO. Every query is inherited from the base class.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义，收藏 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmFavoritesQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmFavoritesPo> implements BpmFavoritesQueryDao{
	private static final long serialVersionUID = -7897396241073338441L;

	@Override
	public String getNamespace() {
		return BpmFavoritesPo.class.getName();
	}

}

/*
 * Write access to favourited process definitions. Its update and delete are keyed by the
 * definition id and creator taken from the entity passed in.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

/**
 * 
 * <pre> 
 * 描述：流程定义收藏Dao接口
 * </pre>
 */
public interface BpmFavoritesDao extends IDao<String, BpmFavoritesPo> {

	void updateByDefIdCreateBy(BpmFavoritesPo bpmFavoritesPo);

	void removeByDefIdCreateBy(BpmFavoritesPo bpmFavoritesPo);
}

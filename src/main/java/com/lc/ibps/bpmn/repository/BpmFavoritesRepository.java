/*
 * Repository contract for process definition favorites, found by creator and definition or by
 * named query.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmFavorites;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程定义收藏 仓库接口
 * </pre>
 */
public interface BpmFavoritesRepository extends IRepository<String, BpmFavoritesPo, BpmFavorites> {

	/**
	 * Takes user and definition IDs directly; the overload below takes a parameter map.
	 */
	BpmFavoritesPo getByDefIdCreateBy(String curUser, String defId);

	BpmFavoritesPo getLastByCreateBy(String currentUserId);

	BpmFavoritesPo getByDefIdCreateBy(Map<String, Object> params);

	/**
	 * sqlKey names the mapped query that runs with params.
	 */
	List<BpmFavoritesPo> findByKey(String sqlKey, Map<String, Object> params);
}

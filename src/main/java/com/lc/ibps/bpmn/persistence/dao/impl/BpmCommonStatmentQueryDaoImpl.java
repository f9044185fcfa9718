/*
 * Read-side DAO for the same entity and namespace as the write DAO. Each method packs its
 * arguments into named parameters and passes them to the mapper statement whose key matches the
 * method name. getByIdAndUserId returns one record and the rest return lists. Every user id
 * travels under the name creator.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：常用语 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmCommonStatmentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentQueryDao{
	private static final long serialVersionUID = -5995094513017093573L;

	@Override
	public String getNamespace() {
		return BpmCommonStatmentPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao#findByParams(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	*/ 
	@Override
	public List<BpmCommonStatmentPo> findByParams(String action, String userId, String value,
			String isDefault) {
		// Arguments are bound by name (action, creator, value, isDefault), so renaming a key here
		// needs the same change in the findByParams statement.
		return this.findByKey("findByParams", b().a("action", action).a("creator", userId).a("value", value).a("isDefault", isDefault).p());
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao#queryIncludeNull(com.lc.ibps.api.base.query.QueryFilter)
	 */
	@Override
	public List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter) {
		// Takes a ready QueryFilter instead of fixed parameters, so the caller supplies the
		// filtering and paging.
		return this.queryByQueryFilter("queryIncludeNull", queryFilter);
	}

	/**
	 * 获取默认常用语时，查询除本身数据外的其他默认数据
	 * @param action
	 * @param userId
	 * @param id
	 * @param isDefault
	 * @return
	 */
	@Override
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action,
			String userId, String id,String isDefault) {
		// Carries the record's own id alongside action, isDefault and creator.
		return this.findByKey("findCommonByActionIsDefaultId", b().a("action", action).a("isDefault", isDefault).a("id", id).a("creator", userId).p());
	}

	/**
	 * 根据id和creator查询常用语
	 * @param id
	 * @param userId
	 * @return com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo
	 */
	@Override
	public BpmCommonStatmentPo getByIdAndUserId(String id, String userId) {
		// Returns a single entity rather than a list, with id and creator both passed as named
		// parameters.
		return this.getByKey("getByIdAndUserId", b().a("id", id).a("creator", userId).p());
	}

	@Override
	public List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action, String userId,
			String value, String isDefault,String id) {
		// Uses the same four named parameters as findByParams, plus id.
		return this.findByKey("findByParamsOutOfMyself", b().a("action", action).a("creator", userId).a("value", value).a("isDefault", isDefault).a("id", id).p());
	}

}

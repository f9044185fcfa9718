/*
 * Repository for common handling phrases, keyed by action and creator. Most finders build a
 * parameter map with b().a(...).p() and pass it to findByKey, which is given a list statement name
 * and an ids statement name. Every userId argument is stored under the creator key.
 * getByIdAndUserId first asks the DAO for a row matching both id and creator, then reloads that
 * row through get, so the check and the load are separate steps.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.form.sql.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：常用处理语 处理实现类
 * </pre>
 */
@Repository
public class BpmCommonStatmentRepositoryImpl extends AbstractRepository<String, BpmCommonStatmentPo, BpmCommonStatment> implements BpmCommonStatmentRepository{
	@Resource
	@Lazy
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;
	
	@Override
	public Class<BpmCommonStatmentPo> getPoClass() {
		return BpmCommonStatmentPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmCommonStatmentPo> getQueryDao() {
		return this.bpmCommonStatmentQueryDao;
	}
	
	/**
	 * Shares the 'ibps.bpm.def' cache name that the action setting and XML repositories also
	 * return.
	 */
	@Override
	public String getInternalCacheName() {
        return "ibps.bpm.def";
    }
	
	@Override
	public List<BpmCommonStatmentPo> findByParams(String action, String userId, String value, String isDefault) {
		List<BpmCommonStatmentPo> list = this.findByKey("findByParams", "findIdsByParams", b().a("action", action).a("creator", userId).a("value", value).a("isDefault", isDefault).p());
		return list;
	}
	
	@Override
	public List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter){
		// Uses a caller-built QueryFilter through queryByKey rather than a parameter map.
		List<BpmCommonStatmentPo> idList = this.queryByKey("queryIncludeNull", "queryIdsIncludeNull", queryFilter);
		return idList;
	}

	@Override
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String userId, String id,
			String isDefault) {
		List<BpmCommonStatmentPo> result = this.findByKey("findCommonByActionIsDefaultId", "findIds4CommonByActionIsDefaultId", b().a("action", action).a("isDefault", isDefault).a("id", id).a("creator", userId).p());
		return result;
	}
	
	/**
	 * 根据ID和用户ID获取唯一结果（用于判断）
	 * @param id
	 * @param userId
	 * @return
	 */
	@Override
	public BpmCommonStatmentPo getByIdAndUserId(String id,String userId){
		// No match returns null; a match is reloaded by its id through get, so the result is the
		// full record and not the bare lookup row.
		BpmCommonStatmentPo po =  bpmCommonStatmentQueryDao.getByKey("getIdByIdAndUserId", b().a("id", id).a("creator", userId).p());
		if(BeanUtils.isEmpty(po)) return null;
		return this.get(po.getId());
	}

	@Override
	public List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action, String userId, String value, String isDefault, String id) {
		// Same parameters as findByParams plus id, sent to the OutOfMyself statement pair.
		List<BpmCommonStatmentPo> list = this.findByKey("findByParamsOutOfMyself", "findIdsByParamsOutOfMyself", b().a("action", action).a("creator", userId).a("value", value).a("isDefault", isDefault).a("id", id).p());
		return list;
	}

	@Override
	public List<BpmCommonStatmentPo> findByActionAndUserId(String action, String userId) {
		List<BpmCommonStatmentPo> result = this.findByKey("findByActionAndUserId", "findIdsByActionAndUserId", b().a("action", action).a("creator", userId).p());
		return result;
	}

}

/*
 * Looks up process authorization definitions by plugging a query DAO and a cache name into the
 * generic AbstractRepository. It can find them by auth id, by definition key, by both, or by user.
 * Every lookup calls findByKey with a data statement name, a matching id statement name and the
 * query parameters. The user lookup first asks the rights service to expand the user into a list
 * of ids, then queries with those ids.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：流程授权定义 处理实现类
 * </pre>
 */
@Repository
public class BpmAuthDefRepositoryImpl extends AbstractRepository<String, BpmAuthDefPo, BpmAuthDef> implements BpmAuthDefRepository{
	@Resource
	@Lazy
	private BpmAuthDefQueryDao bpmAuthDefQueryDao;
	@Autowired
	@Lazy
	private IRightsDefService rightsDefService;
	
	@Override
	public Class<BpmAuthDefPo> getPoClass() {
		return BpmAuthDefPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmAuthDefPo> getQueryDao() {
		return this.bpmAuthDefQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}
	
	@Override
	public List<BpmAuthDefPo> findByAuthId(String authId) {
		List<BpmAuthDefPo> result = this.findByKey("findByAuthId", "findIdsByAuthId", authId);
		return result;
	}
	
	@Override
	public List<BpmAuthDefPo> findByUserIdFilter(String userId,String authType) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The type is wrapped in percent signs, so an authType of "A" is sent as "%A%".
		params.put("authType", StringUtil.build("%",authType,"%"));
		
		// 构造出在组织维度中所包含的用户ID（包含该用户）。
		APIResult <List<Object>>idsResult =  rightsDefService.buildCrossIds(RightsKey.BPM_AUTH.getKey(), userId);
		// A failed rights call becomes an exception that carries the call's state and cause, so
		// the query never runs on a partial id list.
		if(!idsResult.isSuccess()){
			throw new NotRequiredI18nException(idsResult.getState(), idsResult.getCause());
		}
		List<Object> ids = idsResult.getData();
		// When the expansion yields no ids, the method returns null instead of an empty list, so
		// callers must check for null.
		if(BeanUtils.isEmpty(ids)) return null;
		
		params.put("ids", ids);

		List<BpmAuthDefPo> result = this.findByKey("findByUserIdFilter", "findIdsByUserIdFilter", params);
		
		return result;
	}
	
	@Override
	public List<BpmAuthDefPo> findByAuthIdDefKey(String authId,String defKey){
		// Both values go into one parameter map, so the statement receives authId and defKey
		// together.
		List<BpmAuthDefPo> result = this.findByKey("findByAuthIdDefKey", "findIdsByAuthIdDefKey",b().a("authId", authId).a("defKey", defKey).p());
		return result;
		
	}
	
	@Override
	public List<BpmAuthDefPo> findByDefKey(String defKey){
		List<BpmAuthDefPo> result = this.findByKey("findByDefKey", "findIdsByDefKey", defKey);
		return result;
		
	}
}

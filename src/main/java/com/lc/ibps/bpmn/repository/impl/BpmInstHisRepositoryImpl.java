/*
 * Serves history process-instance records. Its query DAO, the running-instance repository and the
 * authorization repository are fetched through AppUtil.getBean on first use and kept in fields,
 * not injected. Most lookups run named statements and reload records by id. getDefIdByInst falls
 * back from running to history records. getTopBpmProcInst and findByParentId walk parent-instance
 * links. queryEndStat adds permission filters for users who are not super users.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.model.statistics.DurationStatVO;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstHisRepositoryImpl extends AbstractRepository<String, BpmInstHisPo, BpmInstHis> implements BpmInstHisRepository{
	
	private BpmInstHisQueryDao bpmInstHisQueryDao;
	private BpmInstRepository bpmInstRepository;
	private BpmAuthRepository bpmAuthRepository;

	/**
	 * Resolved through AppUtil.getBean the first time it is needed, then cached in the field.
	 * getQueryDao goes through this accessor, so the base class never receives the unset field.
	 */
	private BpmInstHisQueryDao bpmInstHisQueryDao(){
		if(bpmInstHisQueryDao==null){
			bpmInstHisQueryDao=AppUtil.getBean(BpmInstHisQueryDao.class);
		}
		return bpmInstHisQueryDao;
	}
	
	private BpmInstRepository bpmInstRepository(){
		if(bpmInstRepository==null){
			bpmInstRepository=AppUtil.getBean(BpmInstRepository.class);
		}
		return bpmInstRepository;
	}

	private BpmAuthRepository bpmAuthRepository() {
		if(bpmAuthRepository==null){
			bpmAuthRepository=(BpmAuthRepository) AppUtil.getBean(BpmAuthRepository.class);
		}
		return bpmAuthRepository;
	}
	
	@Override
	public Class<BpmInstHisPo> getPoClass() {
		return BpmInstHisPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstHisPo> getQueryDao() {
		return bpmInstHisQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	@Override
	public String getInternalType() {
		return "BpmInstHis";
	}

	/**
	 * With isEnd false it reads the running instance first; if none is found, it repeats the
	 * lookup once with isEnd true against history. A missing history record gives the empty
	 * string. For example, an id present only in history returns that record's definition id even
	 * when isEnd is false.
	 */
	@Override
	public String getDefIdByInst(String id, boolean isEnd) {
		BpmInstPo bpmInstPo = null;
		BpmInstHisPo bpmInstHisPo = null;
		String defId = "";
		if(isEnd){
			bpmInstHisPo = get(id);
			if(BeanUtils.isEmpty(bpmInstHisPo)){
				return defId;
			}
			defId = bpmInstHisPo.getProcDefId();
		}else{
			bpmInstPo = bpmInstRepository().get(id);
			if(BeanUtils.isEmpty(bpmInstPo)){
				return getDefIdByInst(id,true);
			}
			defId = bpmInstPo.getProcDefId();
		}
		
		return defId;
	}

	/**
	 * Climbs parent links until a parent id passes StringValidator.isZeroEmpty or loads nothing,
	 * and returns the last record reached. For C whose parent is B, where B's parent is A and A's
	 * parent id passes that check, the result is A. If the starting id loads nothing, that empty
	 * result is returned.
	 */
	@Override
	public IBpmProcInst getTopBpmProcInst(String proceInstId) {
		BpmInstHisPo instance = get(proceInstId);
		BpmInstHisPo parent = instance;
		while (BeanUtils.isNotEmpty(parent)) {
			instance = parent;
			parent = StringValidator.isZeroEmpty(instance.getParentInstId()) ? null : get(instance.getParentInstId());
		}
		return instance;
	}

	/**
	 * Builds a depth-first list: the record itself when includeSelf is set, then each direct child
	 * followed by its own descendants. For root R with children X and Y, where X has child Z, the
	 * result is R, X, Z, Y, or X, Z, Y without self. Each level recurses, so parent links must
	 * form a tree.
	 */
	@Override
	public List<BpmInstHisPo> findByParentId(String parentId, boolean includeSelf) {
		List<BpmInstHisPo> list = new ArrayList<>();
		if (includeSelf) {
			list.add(get(parentId));
		}
		for (BpmInstHisPo instance : findByParentId(parentId)) {
			list.addAll(findByParentId(instance.getId(), true));
		}
		return list;
	}

	@Override
	public List<String> findIdsByParentId(String parentId, boolean includeSelf) {
		List<String> list = new ArrayList<>();
		for (BpmInstHisPo instance : findByParentId(parentId, includeSelf)) {
			list.add(instance.getId());
		}
		return list;
	}

	/**
	 * For non-super users it fetches the user's instance rights. It adds them as actRights when
	 * non-empty and sets isNeedRight to yes, changing the caller's filter object in place. Super
	 * users query with the filter as given.
	 */
	@Override
	public List<EndStatVO> queryEndStat(QueryFilter queryFilter, String curUserId, boolean isSuper) {
		String isNeedRight =null;
		Map<String, AuthorizeRightVo> authorizeRightMap=null;
		if(!isSuper){
			isNeedRight="yes";
			Map<String,Object> actRightMap = bpmAuthRepository().getActRightByUserId(curUserId,"instance",true,false);
			String actRights = (String) actRightMap.get("authIds");
			if(StringUtil.isNotEmpty(actRights)){
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		return bpmInstHisQueryDao().queryEndStat(queryFilter);
	}
	
	@Override
	public List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter) {
		return queryByKey("queryInstHis", "queryIds4InstHis", queryFilter);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(String defId) {
		return findByKey("getListByDefId", "getIdListByDefId", defId);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(List<String> defIds) {
		return findByKey("findIdsByDefId", "findIdsByDefId", b().a("defIds",defIds).p());
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formalNo) {
		return findByKey("getByDefKeyFormal", "getIdByDefKeyFormal", b().a("defKey",defKey).a("formal",formalNo).p());
	}
	    
	@Override
	public BpmInstHisPo getByInstId(String instId) {
		BpmInstHisPo po = (BpmInstHisPo) bpmInstHisQueryDao().getByKey("getId4HistoryByBpmnInstId", instId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}

	@Override
	public BpmInstHisPo getByBizKey(String bizKey) {
		BpmInstHisPo po = (BpmInstHisPo) bpmInstHisQueryDao().getByKey("getId4HistoryByBizKey", bizKey);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}

	@Override
	public List<BpmInstHisPo> findByDefKey(String defKey) {
		return findByKey("findByDefKey", "findIdsByDefKey", b().a("defKey",defKey).p());
	}

	@Override
	public List<BpmInstHisPo> findByParentId(String parentId) {
		return findByKey("findByParentId", "findIdByParentId", parentId);
	}

	/**
	 * Passes null as the parameter object, so the statement runs with no filter values.
	 */
	@Override
	public List<BpmInstHisPo> findMainNotClearDatas() {
		return findByKey("findMainIdsByNotClearDatas", "findMainIdsByNotClearDatas", null);
	}

	@Override
	public List<DurationStatVO> queryByDurationStat(String startDate,
			String endDate,String userId) {
		return bpmInstHisQueryDao().queryDurationStat(startDate, endDate,userId);
	}
}

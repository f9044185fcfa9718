/*
 * Repository for process authorization records. It attaches to each record its rights owners,
 * fetched from the rights definition service under the BPM_AUTH key, and its rows from
 * BpmAuthDefRepository, and can also store both as JSON strings. Single loads, list loads and
 * findByDefKey all do this enrichment, but findByDefKey sets no JSON. getActRightByUserId goes the
 * other way: from a user and an auth type it gathers the definition keys the user created or was
 * granted, adds their child definitions, and returns a quoted key list with a per-key rights map.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;
import com.lc.ibps.common.rights.builder.RightsDefBuilder;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：流程授权 处理实现类
 * </pre>
 */
@Repository
public class BpmAuthRepositoryImpl extends AbstractRepository<String, BpmAuthPo, BpmAuth> implements BpmAuthRepository{
	@Resource
	@Lazy
	private BpmAuthQueryDao bpmAuthQueryDao;
	@Resource
	@Lazy
	private BpmAuthDefRepository bpmAuthDefRepository;
	/**
	 * Rights definition service; every call here checks isSuccess and turns a failed result into
	 * NotRequiredI18nException carrying its state and cause.
	 */
	@Autowired
	@Lazy
	private IRightsDefService rightsDefService;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	public Class<BpmAuthPo> getPoClass() {
		return BpmAuthPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmAuthPo> getQueryDao() {
		return this.bpmAuthQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}
	
	/**
	 * Enriches a loaded list in place. One batched trans call fetches owners for all ids, then
	 * each record gets its owner list, its auth def rows and both JSON forms. The auth def rows
	 * cost one findByAuthId query per record, and a failed service result sets nothing before
	 * throwing.
	 */
	@Override
    protected void buildInternalList(List<BpmAuthPo> list) {
		List<String> idList = new ArrayList<String>();
		for (BpmAuthPo po : list) {
			idList.add(po.getId());
		}
		
		// The reply is read as a map from auth id to owner list, so an id with no entry gets a
		// null owner list below.
		APIResult<Map<String,List<RightsDefPo>>> rightsDefResult = rightsDefService.trans(RightsKey.BPM_AUTH.getKey(), idList.toArray(new String[idList.size()]));
		Map<String,List<RightsDefPo>> result = null;
		if(rightsDefResult.isSuccess()){
			result = rightsDefResult.getData();
			List<RightsDefPo> rightsOwnerList = null;
			for (BpmAuthPo auth : list) {
				rightsOwnerList= result.get(auth.getId());
				auth.setRightsOwnerList(rightsOwnerList);
				String rightsOwner = toRightsOwnerJson(rightsOwnerList);
				auth.setRightsOwner(rightsOwner);
				
				List<BpmAuthDefPo> rightsDefList =bpmAuthDefRepository.findByAuthId(auth.getId());
				auth.setRightsDefList(rightsDefList);
				
				String rightsDef = toRightsDefJson(rightsDefList);
				auth.setRightsDef(rightsDef);
			}
			return;
		}
		throw new NotRequiredI18nException(rightsDefResult.getState(), rightsDefResult.getCause());
    }
	
	@Override
    public void getInternal(BpmAuthPo p) {
		getAuthWithRightsByMe(p,true);
    }
	
	/**
	 * 根据ID带权限列表
	 * @param auth
	 * @param isNeedjson
	 * @return
	 */
	private BpmAuthPo getAuthWithRightsByMe(BpmAuthPo auth,boolean isNeedjson){
		// Empty input returns null; otherwise the given object is filled in place and returned, so
		// a caller such as getInternal may ignore the return value.
		BpmAuthPo bpmAuth = null;
		if(BeanUtils.isEmpty(auth)) return bpmAuth;

		String id = auth.getId();
		List<RightsDefPo> rightsOwnerList = null;
		
		APIResult <List<RightsDefPo>> rightsDefResult = rightsDefService.findByEntityTypeId(RightsKey.BPM_AUTH.getKey(), id);
		if(rightsDefResult.isSuccess()){
			rightsOwnerList= rightsDefResult.getData();
			auth.setRightsOwnerList(rightsOwnerList);
			List<BpmAuthDefPo> rightsDefList =bpmAuthDefRepository.findByAuthId(id);
			auth.setRightsDefList(rightsDefList);
			// When false, only the two lists are set and the JSON fields keep whatever they held
			// before.
			if(isNeedjson){
				String rightsOwner = toRightsOwnerJson(rightsOwnerList);
				auth.setRightsOwner(rightsOwner);
				String rightsDef = toRightsDefJson(rightsDefList);
				auth.setRightsDef(rightsDef);
			}
			return auth;
		}
		throw new NotRequiredI18nException(rightsDefResult.getState(), rightsDefResult.getCause());
	}
	
	/**
	 * 将权限人结果集转换为json格式
	 * @param rightsOwnerList
	 * @return
	 */
	@Override
	public String toRightsOwnerJson(List<RightsDefPo> rightsOwnerList){
		if(BeanUtils.isEmpty(rightsOwnerList)){
			return "";
		}
		// Builder errors become an empty string, so callers cannot tell a failed conversion from
		// an empty owner list; toRightsDefJson follows the same rule for Jackson errors.
		try{
			return RightsDefBuilder.build(rightsOwnerList);
		}catch(Exception e) {
			return "";
		}
	}
	/**
	 * 将权限明细转换为json格式
	 * @param rightsDefList
	 * @return
	 */
	private String toRightsDefJson(List<BpmAuthDefPo> rightsDefList){
		if(BeanUtils.isEmpty(rightsDefList)){
			return "";
		}
		try{
			return JacksonUtil.toJsonString(rightsDefList);
		}catch(Exception e) {
			return "";
		}
	}

	@Override
	public Map<String,Object> getActRightByUserId(String userId,String authType,boolean isRight,boolean isMyDef) {
		return getActRightByUserMap(userId,authType,isRight,isMyDef);
	}
	
	private Map<String,Object> getActRightByUserMap(String userId,String authType,boolean isRight,boolean isMyDef) {
		
		// The result holds authIds, the quoted key list, and authRightMap, from defKey to
		// AuthorizeRightVo, which is filled only when isRight is set. myRightMap marks keys the
		// user created, so granted rows for those keys are skipped.
		Map<String,Object> mapRight = new HashMap<String,Object>();
		
		Map<String, AuthorizeRightVo> authRightMap = new HashMap<String, AuthorizeRightVo>();
		Map<String, AuthorizeRightVo> myRightMap = new HashMap<String, AuthorizeRightVo>();
		Set<String> defKeys = new HashSet<String>();
		
		if(isMyDef){//我创建的流程
			List<BpmDefinePo> myList = bpmDefineRepository.findByCreatorId(userId);
			if(BeanUtils.isNotEmpty(myList)){
				if(isRight){
					// A single AuthorizeRightVo granting Y for authType is shared by every created
					// key, so a change to it shows under all of them.
					AuthorizeRightVo authorizeRight = new AuthorizeRightVo();
					authorizeRight.setRightByAuthorizeType("Y", authType.toString());
					
					for(BpmDefinePo defaultBpmDefinition:myList){
						String myDefKey = defaultBpmDefinition.getDefKey();
						authRightMap.put(myDefKey, authorizeRight);
						
						myRightMap.put(myDefKey, authorizeRight);//存放我创建的
						defKeys.add(myDefKey);
					}
				}else{
					for(BpmDefinePo defaultBpmDefinition:myList){
						defKeys.add(defaultBpmDefinition.getDefKey());
					}
				}
			}
		}
		// Granted auth def rows for this user, filtered by authType; when isRight is false only
		// their keys are kept.
		List<BpmAuthDefPo> list = bpmAuthDefRepository.findByUserIdFilter(userId,authType);
		if(BeanUtils.isNotEmpty(list)){
			if(isRight){
				//如果此流程的权限已经存在即与setRight合并(没有直接放入)
				for(BpmAuthDefPo bpmAuthDef:list){
					String defKey = bpmAuthDef.getDefKey();
					
					if(myRightMap.get(defKey)!=null) continue;//是我自己创建的流程，则跳过(无需判断是否有权限，权限全拥有)
					
					defKeys.add(defKey);
					
					String rightContent = bpmAuthDef.getRights();
					// An entry here can only come from an earlier row in this loop, since created
					// keys were skipped. For example, two rows for key k first give a new VO
					// holding row one's content, and setRightByNeed then merges row two into it.
					AuthorizeRightVo authorizeRight = authRightMap.get(defKey);
					if(authorizeRight!=null){
						//判断权限设置：是根据每条权限所匹配的 权限类别中选择对应支持的类别 进行对应的设置
						authorizeRight.setRightByNeed("Y", rightContent,authType);
					}else{
						authorizeRight = new AuthorizeRightVo();
						authorizeRight.setAuthType(authType);
						authorizeRight.setDefKey(defKey);
						authorizeRight.setRightContent(rightContent);
					}
					
					authRightMap.put(defKey, authorizeRight);
				}
			}else{
				for(BpmAuthDefPo bpmAuthDef:list){
					defKeys.add(bpmAuthDef.getDefKey());
				}
			}
		}
		String authIds = "";
		// Widens the keys by one level: keys resolve to defIds, findByParentDefIds returns
		// definitions with those parents, and their keys join the set. These child keys get no
		// authRightMap entry.
		if(defKeys.size()>0){
			List<BpmDefinePo> defines = bpmDefineRepository.findByDefKeys(new ArrayList<String>(defKeys));
			Set<String> defIds = new HashSet<String>();
			for(BpmDefinePo def : defines){
				defIds.add(def.getDefId());
			}
			defines = bpmDefineRepository.findByParentDefIds(new ArrayList<String>(defIds));
			for(BpmDefinePo def : defines){
				defKeys.add(def.getDefKey());
			}
			StringBuilder builder = new StringBuilder();
			for(String defKey : defKeys){
				builder.append("'").append(defKey).append("',");
			}
			// Drops the trailing comma; the set is non-empty here, so at least one comma exists.
			// Keys a and b give 'a','b', in HashSet iteration order.
			builder.setLength(builder.length()-1);
			authIds = builder.toString();
		}
		
		mapRight.put("authIds", authIds);
		mapRight.put("authRightMap", authRightMap);
		
		return mapRight;
	}

	@Override
	public List<BpmAuthPo> findByDefKey(String defKey, boolean needAuthDef) {
		List<BpmAuthPo> auths =  this.findByKey("findByDefKey", "findIdsByDefKey", defKey);
		// With needAuthDef, each auth gets its def rows limited to this defKey and its owner list,
		// but no JSON fields. One failed owner lookup throws and discards the whole result.
		if(needAuthDef && BeanUtils.isNotEmpty(auths)){
			List<BpmAuthDefPo> authdefs = null;
			List<RightsDefPo> rightsOwnerList = null;
			APIResult <List<RightsDefPo>> rightsDefResult = null;
			for(BpmAuthPo po : auths){
				authdefs = bpmAuthDefRepository.findByAuthIdDefKey(po.getId(), defKey);
				po.setRightsDefList(authdefs);
				rightsDefResult = rightsDefService.findByEntityTypeId(RightsKey.BPM_AUTH.getKey(), po.getId());
				if(rightsDefResult.isSuccess()){
					rightsOwnerList= rightsDefResult.getData();
					po.setRightsOwnerList(rightsOwnerList);
				}else{
					throw new NotRequiredI18nException(rightsDefResult.getState(), rightsDefResult.getCause());
				}
			}
		}
		
		return auths;
	}

}

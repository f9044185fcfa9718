/*
 * Static helpers over the organisation services that look up users, employees, groups and party
 * entities, and build the candidate-group map used to find a user's tasks. The service beans are
 * fetched from the application context when the class is initialised, so that context must be
 * ready by then. Each remote lookup whose APIResult is not successful throws
 * NotRequiredI18nException with the returned state and cause. convertGroupList merges the caller's
 * parties with the user's groups that have task assignments and the orgs the user manages. Each is
 * stored as a comma-joined string of single-quoted ids.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyUtil {
	private static IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
	private static IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
	private static IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
	private static IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

	public static String PARTY_USER = "employee";
	public static String PARTY_ORG = "party";

	/**
	 * 将参与者ID和类型转换为JSON字符串。
	 * @param id
	 * @param type
	 * @return JSON字符串
	 */
	public static String getPartyStr(String id ,String type){
		// For example, id "1" and type "user" give a JSON object with "id":"1" and "type":"user".
		Map<String, String> qualfieds = new HashMap<String, String>();
		qualfieds.put("id", id);
		qualfieds.put("type", type);
		return JacksonUtil.toJsonString(qualfieds);
	}

	/**
	 * 取得分组信息。
	 *
	 * @param list
	 *            <PartyEntity> 组信息。
	 * @param userId，人员ID
	 * @return Map<String, String>,分组信息。<br/>
	 *         key :任务信息组类型<br/>
	 *         value :组聚合字符串（如：（1,2,3,4））
	 *         <ul>
	 *         <li>key：role，value：任务人员所属角色ID组。</li>
	 *         <li>key：org，value：任务人员所在组织ID。</li>
	 *         <li>key：pos，value：任务人员包含的岗位ID组。</li>
	 *         <li>key：user，value：任务人员ID组。</li>
	 *         </ul>
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> list,String userId) {
		// Passes false, so employee-type parties are kept.
		return convertGroupList(list, userId, false);
	}

	/**
	 * 取得分组信息。
	 *
	 * @param list
	 *            <PartyEntity> 组信息。
	 * @param userId，人员ID
	 * @return Map<String, String>,分组信息。<br/>
	 *         key :任务信息组类型<br/>
	 *         value :组聚合字符串（如：（1,2,3,4））
	 *         <ul>
	 *         <li>key：role，value：任务人员所属角色ID组。</li>
	 *         <li>key：org，value：任务人员所在组织ID。</li>
	 *         <li>key：pos，value：任务人员包含的岗位ID组。</li>
	 *         <li>key：user，value：任务人员ID组。</li>
	 *         </ul>
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> list,String userId, boolean notEmployee) {
		Map<String, String> map = new HashMap<String, String>();
		// An empty list returns an empty map at once, without the group and org-manager lookups
		// below.
		if (BeanUtils.isEmpty(list)) return map;
		// 遍历参与者
		for (PartyEntity group : list) {
			if (BeanUtils.isEmpty(group))
				continue;
			String type = group.getIdentityType();
			if (notEmployee) {
				// When notEmployee is true, employee-type parties are left out of the result.
				if (PartyType.EMPLOYEE.getValue().equals(type)) {
					continue;
				}
			}
			if (map.containsKey(type)) {
				String groupId = map.get(type);
				// Ids of the same type are joined as quoted items, e.g. roles r1 then r2 give
				// "'r1','r2'".
				groupId = StringUtil.build(groupId, ",'", group.getId(),"'");
				map.put(type, groupId);
			} else {
				map.put(type, StringUtil.build("'", group.getId(), "'"));
			}
		}
		// This local variable hides the static field of the same name and fetches the bean again.
		IPartyGroupService partyGroupService=AppUtil.getBean(IPartyGroupService.class);
		APIResult<List<PartyGroupPo>> result=partyGroupService.findGroupByUserId(userId);
		if(result.isSuccess()){
			List<PartyGroupPo> listPartyGroup=result.getData();
			String temp=null;
			StringBuilder builder=new StringBuilder();
			BpmTaskAssignRepository bpmTaskAssignRepository=AppUtil.getBean(BpmTaskAssignRepository.class);
			for(PartyGroupPo partyGroupPo:listPartyGroup){
				String gid  = partyGroupPo.getId();
				// Only groups that have at least one task assignment are added under "group".
				Integer bpmTaskAssignInt=bpmTaskAssignRepository.countGroup(gid);
				if(bpmTaskAssignInt>0){//添加分组任务
					if(map.containsKey("group")){
						temp=map.get("group");
						builder.setLength(0);
						// No leading comma is added when the stored value is blank, e.g. "'g1'"
						// plus g2 gives "'g1','g2'".
						builder.append(temp).append(StringUtil.isNotBlank(temp)?",'":"'").append(gid).append("'");
						map.put("group", builder.toString());
					}else{
						map.put("group", StringUtil.build("'", gid, "'"));
					}
				}
			}

			IPartyOrgService orgService=AppUtil.getBean(IPartyOrgService.class);
			APIResult<List<PartyEntityPo>> resultData=orgService.findByUserIdRelation(userId, PartyRelType.ORG_MANAGER.key());
			List<PartyEntityPo> orgManagers=null;
			if(resultData.isSuccess()){
				orgManagers=resultData.getData();
				// If the first returned org is empty, no "orgManager" entry is added at all.
				if(BeanUtils.isNotEmpty(orgManagers)&&BeanUtils.isNotEmpty(orgManagers.get(0))){ //添加组织管理者任务
					String temp1=null;
					StringBuilder builder1=new StringBuilder();
					for(PartyEntity orgMananer:orgManagers){
						String ogid=orgMananer.getId();
						if(map.containsKey("orgManager")){
							temp1=map.get("orgManager");
							builder1.setLength(0);
							builder1.append(temp1).append(StringUtil.isNotBlank(temp1)?",'":"'").append(ogid).append("'");
							map.put("orgManager", builder1.toString());
						}else{
							map.put("orgManager", StringUtil.build("'", ogid, "'"));
						}
					}
				}
			}else{
				// A failure in either remote call throws, and the map built so far is discarded.
				throw new NotRequiredI18nException(resultData.getState(), resultData.getCause());
			}

		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		return map;
	}

	/**
	 * Collects the ids of non-null parties in list order. A null or empty list gives an empty
	 * list.
	 */
	public static List<String> partyToGroupId(List<PartyEntity> list){
		List<String> gids = new ArrayList<String>();
		if(BeanUtils.isNotEmpty(list)){
			for (PartyEntity group : list) {
				if (BeanUtils.isEmpty(group))
					continue;
				gids.add(group.getId());
			}
		}
		return gids;
	}

	public static PartyGroupPo getGroup(String groupId) {
		// loadCascade is used, so the returned group comes from the cascade load rather than the
		// plain get.
		APIResult<PartyGroupPo> result =partyGroupService.loadCascade(groupId);
		if(result.isSuccess()){
			return result.getData();
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	public static PartyUserPo getUser(String userId) {
		APIResult<PartyUserPo> result=partyUserService.get(userId);
		if(result.isSuccess()){
			return result.getData();
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * Returns the users found for the given party id and party type.
	 */
	public static List<DefaultPartyUserPo> findUserByParty(String partyId, String partyType) {
		APIResult<List<DefaultPartyUserPo>> result=partyUserService.findByParty(partyId, partyType);
		if(result.isSuccess()){
			return result.getData();
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * Returns the users related to the account through the given party type and relation type.
	 */
	public static List<DefaultPartyUserPo> findUserByPartyRelation(String account, String partyType, String partyRelType) {
		APIResult<List<DefaultPartyUserPo>> result=partyUserService.findByPartyRelation(account, partyType, partyRelType);
		if(result.isSuccess()){
			return result.getData();
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	public static PartyEmployeePo getEmployee(String id) {
		APIResult<PartyEmployeePo> result=partyEmployeeService.get(id);
		if(result.isSuccess()){
			return result.getData();
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * The lookup is by id alone with a null party type. The entity's name is returned, or the id
	 * itself when no entity is found.
	 */
	public static String get(String partyType,String id){
		PartyEntityPo data=null;
		APIResult<PartyEntityPo> result=partyEntityService.getByIdPartyType(id,null);
		if(result.isSuccess()){
			data=result.getData();
			if(BeanUtils.isNotEmpty(data)){
				return data.getName();
			}else{
				return id;
			}
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * Returns whatever the service gave, so the result may be null when no entity exists for the
	 * id.
	 */
	public static PartyEntityPo get(String id){
		PartyEntityPo data=null;
		APIResult<PartyEntityPo> result=partyEntityService.getByIdPartyType(id,null);
		if(result.isSuccess()){
			data=result.getData();
			if(BeanUtils.isNotEmpty(data)){
				return data;
			}else{
				return data;
			}
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * Results are keyed by id, so a duplicate id keeps one entry and the service's order is lost.
	 */
	public static Map<String,PartyEntityPo> findByIds(List<String>ids){
		Map<String,PartyEntityPo> map=new HashMap<>();
		IdKeyVo idKeyVo=new IdKeyVo(ids);
		APIResult<List<PartyEntityPo>> result=partyEntityService.findByIds(idKeyVo);
		if(result.isSuccess()){
			List<PartyEntityPo> list=result.getData();
			for(PartyEntityPo po:list){
				map.put(po.getId(), po);
			}
			return map;
		}else{
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	/**
	 * Gives the same id keys as findByIds, each mapped to the entity's name, and fails the same
	 * way.
	 */
	public static Map<String,String> findNamesByIds(List<String>ids){
		Map<String,PartyEntityPo> map=findByIds(ids);
		Map<String,String> result=new HashMap<>();
		for(Map.Entry<String, PartyEntityPo> entry : map.entrySet()) {
	        result.put(entry.getKey(),entry.getValue().getName());
		}
		return result;
	}
}

/* Stand-in replacement for the IBPS platform's party entity service (com.lc.ibps.org.api.IPartyEntityService): looks up directory entries and resolves executors (users, orgs, positions, roles, groups) to users. */
package com.lc.ibps.org.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.common.rights.constants.RightsType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.ExtractUserVo;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo.TransExecuteObjectVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo.TransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;
import com.lc.ibps.org.vo.PartyEntityTransVo.TransVo;

/**
 * 
 * <pre> 
 * 描述：参与者服务
 * </pre>
 */
@Service
public class IPartyEntityService {

	@Resource
	private OrgDirectory directory;

	/** partyType 为空时不限类型 */
	public APIResult<PartyEntityPo> getByIdPartyType(String id, String partyType) {
		PartyEntityPo po = directory.entity(id, PartyEntityPo.class);
		boolean match = po != null && (partyType == null || partyType.equals(po.getPartyType()));
		return new APIResult<PartyEntityPo>(match ? po : null);
	}

	public APIResult<List<PartyEntityPo>> findByIds(IdKeyVo idKeyVo) {
		return new APIResult<List<PartyEntityPo>>(directory.entitiesByIds(idKeyVo.getIds(), PartyEntityPo.class));
	}

	/** 账号所属的组织、岗位、角色、用户组 */
	public APIResult<List<PartyEntityPo>> findByAccount(String account) {
		return new APIResult<List<PartyEntityPo>>(directory.entities("E.ID_ IN (SELECT R.PARTY_ID_ FROM IBPS_PARTY_REL R"
				+ " JOIN IBPS_PARTY_EMPLOYEE U ON U.ID_ = R.USER_ID_ WHERE U.ACCOUNT_ = :account)", Map.of("account", account),
				PartyEntityPo.class));
	}

	/** ID -> {name, alias} */
	public APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo) {
		Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
		for (PartyEntityPo po : directory.entitiesByIds(idKeyVo.getIds(), PartyEntityPo.class)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", po.getName());
			map.put("alias", po.getAlias());
			result.put(po.getId(), map);
		}
		return new APIResult<Map<String, Map<String, String>>>(result);
	}

	/** 各参与者（idStr 逗号分隔）包含的用户ID，去重 */
	public APIResult<List<String>> extraUser(List<ExtractUserVo> vos) {
		Set<String> ids = new LinkedHashSet<String>();
		for (ExtractUserVo vo : vos) {
			for (String partyId : vo.getIdStr().split(",")) {
				for (PartyEmployeePo user : directory.usersOfParty(partyId.trim(), vo.getType(), PartyEmployeePo.class)) {
					ids.add(user.getId());
				}
			}
		}
		return new APIResult<List<String>>(new ArrayList<String>(ids));
	}

	/** 每项的别名（keyStr 逗号分隔）转为ID（逗号分隔），与参数一一对应 */
	public APIResult<List<String>> transAlias2Id(List<ExtractUserVo> vos) {
		List<String> result = new ArrayList<String>();
		for (ExtractUserVo vo : vos) {
			List<String> ids = new ArrayList<String>();
			for (String alias : vo.getKeyStr().split(",")) {
				String id = directory.aliasToId(alias.trim(), vo.getType());
				if (id == null) {
					return APIResult.failed("参与者不存在：" + vo.getType() + " " + alias);
				}
				ids.add(id);
			}
			result.add(String.join(",", ids));
		}
		return new APIResult<List<String>>(result);
	}

	/**
	 * 转换执行人：每组执行人的名称、类型名称及其包含的用户（不含 removeIds）。
	 */
	public APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo transVo) {
		PartyEntityTransResultVo result = new PartyEntityTransResultVo();
		for (TransVo trans : transVo.getTrans()) {
			List<String> names = new ArrayList<String>();
			Set<String> typeNames = new LinkedHashSet<String>();
			Map<String, TransExecuteObjectVo> users = new LinkedHashMap<String, TransExecuteObjectVo>();
			for (Map.Entry<String, String> entry : trans.getTransMap().entrySet()) {
				String id = entry.getKey();
				String type = entry.getValue();
				if (id == null || trans.getRemoveIds().contains(id)) {
					continue;
				}
				PartyEntityPo po = directory.entity(id, PartyEntityPo.class);
				names.add(po == null ? id : po.getName());
				typeNames.add(typeName(type));
				for (PartyEmployeePo user : directory.usersOfParty(id, type, PartyEmployeePo.class)) {
					if (trans.getRemoveIds().contains(user.getId()) || users.containsKey(user.getId())) {
						continue;
					}
					TransExecuteObjectVo vo = new TransExecuteObjectVo(user.getId(), user.getName(), user.getStatus());
					if (trans.isAttributeState()) {
						vo.setContacts(user.getEmail(), user.getMobile(), user.getWcAccount(), user.getDdAccount());
					}
					users.put(user.getId(), vo);
				}
			}
			TransResultVo vo = new TransResultVo();
			vo.setQueryName(String.join(",", names));
			vo.setQueryTypeName(String.join(",", typeNames));
			vo.getTransResultObjectVos().addAll(users.values());
			result.addTransResultVo(trans.getId(), vo);
		}
		return new APIResult<PartyEntityTransResultVo>(result);
	}

	private static String typeName(String type) {
		for (RightsType rightsType : RightsType.values()) {
			if (rightsType.getKey().equals(type)) {
				return rightsType.getLabel();
			}
		}
		return "user".equals(type) ? RightsType.EMPLOYEE.getLabel() : type;
	}
}

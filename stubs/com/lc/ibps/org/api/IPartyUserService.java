/* Stand-in replacement for the IBPS platform's user service (com.lc.ibps.org.api.IPartyUserService): users of the directory by id, by party, by role and by relation. */
package com.lc.ibps.org.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

/**
 * 
 * <pre> 
 * 描述：用户服务
 * </pre>
 */
@Service
public class IPartyUserService {

	@Resource
	private OrgDirectory directory;

	public APIResult<PartyUserPo> get(String userId) {
		return new APIResult<PartyUserPo>(directory.user(userId, PartyUserPo.class));
	}

	/** 参与者（员工、组织、岗位、角色、用户组）下的用户 */
	public APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType) {
		return new APIResult<List<DefaultPartyUserPo>>(directory.usersOfParty(partyId, partyType, DefaultPartyUserPo.class));
	}

	public APIResult<List<DefaultPartyUserPo>> findByRoleId(String roleId) {
		return findByParty(roleId, "role");
	}

	public APIResult<List<String>> findUserIdsByRoleIds(List<String> roleIds) {
		List<String> ids = new ArrayList<String>();
		for (String roleId : roleIds) {
			for (DefaultPartyUserPo user : directory.usersOfParty(roleId, "role", DefaultPartyUserPo.class)) {
				if (!ids.contains(user.getId())) {
					ids.add(user.getId());
				}
			}
		}
		return new APIResult<List<String>>(ids);
	}

	/**
	 * 账号所在的某类参与者（如组织）中，具有指定关系（如组织负责人）的用户。
	 */
	public APIResult<List<DefaultPartyUserPo>> findByPartyRelation(String account, String partyType, String partyRelType) {
		Map<String, String> params = Map.of("account", account, "partyType", partyType, "relType", partyRelType);
		return new APIResult<List<DefaultPartyUserPo>>(directory.users("E.ID_ IN (SELECT R.USER_ID_ FROM IBPS_PARTY_REL R"
				+ " JOIN IBPS_PARTY_ENTITY P ON P.ID_ = R.PARTY_ID_ AND P.PARTY_TYPE_ = :partyType"
				+ " WHERE R.REL_TYPE_ = :relType AND R.PARTY_ID_ IN (SELECT M.PARTY_ID_ FROM IBPS_PARTY_REL M"
				+ " JOIN IBPS_PARTY_EMPLOYEE A ON A.ID_ = M.USER_ID_ WHERE A.ACCOUNT_ = :account))", params, DefaultPartyUserPo.class));
	}
}

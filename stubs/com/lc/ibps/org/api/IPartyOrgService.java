/* Stand-in replacement for the IBPS platform's organisation service (com.lc.ibps.org.api.IPartyOrgService): the orgs a user is tied to by a given relation. */
package com.lc.ibps.org.api;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

/**
 * 
 * <pre> 
 * 描述：组织服务
 * </pre>
 */
@Service
public class IPartyOrgService {

	@Resource
	private OrgDirectory directory;

	/** 用户以 relType（如 orgManager）关系所在的组织 */
	public APIResult<List<PartyEntityPo>> findByUserIdRelation(String userId, String relType) {
		return new APIResult<List<PartyEntityPo>>(directory.entities("E.PARTY_TYPE_ = 'org' AND E.ID_ IN (SELECT R.PARTY_ID_"
				+ " FROM IBPS_PARTY_REL R WHERE R.USER_ID_ = :userId AND R.REL_TYPE_ = :relType)",
				Map.of("userId", userId, "relType", relType), PartyEntityPo.class));
	}
}

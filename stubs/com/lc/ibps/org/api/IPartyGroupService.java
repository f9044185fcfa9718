/* Stand-in replacement for the IBPS platform's user group service (com.lc.ibps.org.api.IPartyGroupService): groups of the directory and users' memberships. */
package com.lc.ibps.org.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

/**
 * 
 * <pre> 
 * 描述：用户组服务
 * </pre>
 */
@Service
public class IPartyGroupService {

	@Resource
	private OrgDirectory directory;

	public APIResult<List<PartyGroupPo>> findGroupByUserId(String userId) {
		return new APIResult<List<PartyGroupPo>>(directory.entities("E.PARTY_TYPE_ = 'group' AND " + OrgDirectory.USER_PARTIES,
				Map.of("userId", userId), PartyGroupPo.class));
	}

	public APIResult<List<PartyUserGroupPo>> findByUserId(String userId) {
		List<PartyUserGroupPo> list = new ArrayList<PartyUserGroupPo>();
		for (PartyGroupPo group : findGroupByUserId(userId).getData()) {
			PartyUserGroupPo po = new PartyUserGroupPo();
			po.setUserId(userId);
			po.setGroupId(group.getId());
			list.add(po);
		}
		return new APIResult<List<PartyUserGroupPo>>(list);
	}

	public APIResult<PartyGroupPo> loadCascade(String groupId) {
		return new APIResult<PartyGroupPo>(directory.entity(groupId, PartyGroupPo.class));
	}
}

/* Stand-in replacement for the IBPS platform's role service (com.lc.ibps.org.api.IPartyRoleService): roles of the directory by alias. */
package com.lc.ibps.org.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.vo.IdKeyVo;

/**
 * 
 * <pre> 
 * 描述：角色服务
 * </pre>
 */
@Service
public class IPartyRoleService {

	@Resource
	private OrgDirectory directory;

	/** 别名（keys）对应的角色 */
	public APIResult<List<PartyRolePo>> findByKeys(IdKeyVo idKeyVo) {
		if (idKeyVo.getKeys().isEmpty()) {
			return new APIResult<List<PartyRolePo>>(new ArrayList<PartyRolePo>());
		}
		return new APIResult<List<PartyRolePo>>(directory.entities("E.PARTY_TYPE_ = 'role' AND E.ALIAS_ IN (:keys)",
				Map.of("keys", idKeyVo.getKeys()), PartyRolePo.class));
	}
}

/* Stand-in replacement for the IBPS platform's employee service (com.lc.ibps.org.api.IPartyEmployeeService): employees by id or account, and their contact data by id. */
package com.lc.ibps.org.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

/**
 * 
 * <pre> 
 * 描述：员工服务
 * </pre>
 */
@Service
public class IPartyEmployeeService {

	@Resource
	private OrgDirectory directory;

	public APIResult<PartyEmployeePo> get(String id) {
		return new APIResult<PartyEmployeePo>(directory.user(id, PartyEmployeePo.class));
	}

	/** 账号（逗号分隔）对应的、状态不为 status 的员工 */
	public APIResult<List<PartyEmployeePo>> findByAccountsAndNotStatus(String accounts, String status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accounts", Arrays.asList(accounts.split(",")));
		params.put("status", status);
		return new APIResult<List<PartyEmployeePo>>(directory.users(
				"U.ACCOUNT_ IN (:accounts) AND (U.STATUS_ IS NULL OR U.STATUS_ <> :status)", params, PartyEmployeePo.class));
	}

	/** ID -> {name, email, mobile, wcAccount, ddAccount} */
	public APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo) {
		Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
		if (!idKeyVo.getIds().isEmpty()) {
			for (PartyEmployeePo user : directory.users("E.ID_ IN (:ids)", Map.of("ids", idKeyVo.getIds()), PartyEmployeePo.class)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", user.getName());
				map.put("account", user.getAccount());
				map.put("email", user.getEmail());
				map.put("mobile", user.getMobile());
				map.put("wcAccount", user.getWcAccount());
				map.put("ddAccount", user.getDdAccount());
				result.put(user.getId(), map);
			}
		}
		return new APIResult<Map<String, Map<String, String>>>(result);
	}

	/** 同 transfer（扩展属性已含钉钉账号） */
	public APIResult<Map<String, Map<String, String>>> transferWithAttr(IdKeyVo idKeyVo) {
		return transfer(idKeyVo);
	}
}

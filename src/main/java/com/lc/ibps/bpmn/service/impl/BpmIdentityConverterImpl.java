/*
 * Converts participant ids into BpmIdentity objects. Employee ids go through convertByUserIdList,
 * which resolves names and contact fields in one call to the employee service. Every other party
 * type is resolved by a single party entity lookup. Failed service results are rethrown as
 * NotRequiredI18nException with their state and cause.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程参与者转换：用户转换为 employee 类型的参与者，组织、岗位、角色、用户组转换为 party 类型的参与者。
 * </pre>
 */
@Service
public class BpmIdentityConverterImpl implements BpmIdentityConverter {

	@Resource
	@Lazy
	private IPartyEmployeeService partyEmployeeService;
	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;

	@Override
	public BpmIdentity convert(String type, String id) {
		// The type value is compared, and any other type, including null, is looked up as a party
		// entity.
		if (PartyType.EMPLOYEE.getValue().equals(type)) {
			return convertByUserId(id);
		}
		APIResult<PartyEntityPo> result = partyEntityService.getByIdPartyType(id, type);
		if (result.isFailed()) {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		PartyEntityPo party = result.getData();
		// A missing party still yields an identity holding the id and a null name. The identity's
		// type is the literal 'party', and the requested type is kept as its group type.
		DefaultBpmIdentity identity = new DefaultBpmIdentity(id, BeanUtils.isEmpty(party) ? null : party.getName(), "party");
		identity.setGroupType(type);
		return identity;
	}

	@Override
	public BpmIdentity convertByUserId(String userId) {
		// The id is wrapped in a one-element list. Because convertByUserIdList adds one identity
		// per input id, get(0) is this user's identity.
		return convertByUserIdList(Collections.singletonList(userId)).get(0);
	}

	/**
	 * 按用户ID列表转换，顺序与参数一致；目录中没有的用户只带ID。
	 */
	@Override
	public List<BpmIdentity> convertByUserIdList(List<String> userIds) {
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		if (BeanUtils.isEmpty(userIds)) {
			// An empty input returns an empty list without calling the service.
			return identities;
		}
		// The service receives a new ArrayList built from the ids, not the caller's list.
		APIResult<Map<String, Map<String, String>>> result = partyEmployeeService.transfer(new IdKeyVo(new ArrayList<String>(userIds)));
		if (result.isFailed()) {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		Map<String, Map<String, String>> users = result.getData();
		// The loop walks the input, not the result map, which keeps input order and duplicates.
		// For example, [u1, u2, u1] gives three identities even though the map holds two users.
		for (String userId : userIds) {
			Map<String, String> user = users.get(userId);
			if (user == null) {
				identities.add(new DefaultBpmIdentity(userId, null, PartyType.EMPLOYEE.getValue()));
			} else {
				// The map keys name, email, mobile, wcAccount and ddAccount fill the identity, and
				// any key that is absent becomes null.
				identities.add(new DefaultBpmIdentity(userId, user.get("name"), PartyType.EMPLOYEE.getValue(), user.get("email"),
						user.get("mobile"), user.get("wcAccount"), user.get("ddAccount")));
			}
		}
		return identities;
	}
}

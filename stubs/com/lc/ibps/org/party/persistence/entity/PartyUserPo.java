/* Stand-in replacement for the IBPS platform's user entity (com.lc.ibps.org.party.persistence.entity.PartyUserPo): a directory user seen as the workflow's User. */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

/**
 * 
 * <pre> 
 * 描述：用户
 * </pre>
 */
public class PartyUserPo extends PartyEmployeePo implements User {

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public String getFullname() {
		return name;
	}

	@Override
	public boolean isSuper() {
		return "Y".equals(isSuper);
	}
}

/* Stand-in replacement for the IBPS platform's party entity (com.lc.ibps.org.party.persistence.entity.PartyEntityPo): one row of the directory (user, org, position, role or group). */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * 
 * <pre> 
 * 描述：参与者实体（IBPS_PARTY_ENTITY）
 * </pre>
 */
public class PartyEntityPo implements PartyEntity {

	protected String id;
	protected String name;
	protected String alias;
	protected String partyType;
	protected String parentId;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String getIdentityType() {
		return partyType;
	}
}

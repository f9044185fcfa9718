/* Stand-in replacement for the IBPS platform's user-group membership (com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo): a user's membership of a group. */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：用户与用户组关系
 * </pre>
 */
public class PartyUserGroupPo {

	private String userId;
	private String groupId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

/* Stand-in replacement for the IBPS platform's party relation types (com.lc.ibps.api.org.constant.PartyRelType): how a user is tied to an org, position, role or group. */
package com.lc.ibps.api.org.constant;

/**
 * 
 * <pre> 
 * 描述：参与者关系类型
 * </pre>
 */
public enum PartyRelType {
	/** 成员 */
	MEMBER("member"),
	/** 组织负责人 */
	ORG_MANAGER("orgManager");

	private final String key;

	PartyRelType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}

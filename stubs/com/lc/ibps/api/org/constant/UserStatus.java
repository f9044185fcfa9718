/* Stand-in replacement for the IBPS platform's user states (com.lc.ibps.api.org.constant.UserStatus): the status values stored with each user. */
package com.lc.ibps.api.org.constant;

/**
 * 
 * <pre> 
 * 描述：用户状态
 * </pre>
 */
public enum UserStatus {
	ACTIVED("actived"),
	INACTIVE("inactive"),
	LOCKED("locked"),
	DELETED("deleted");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

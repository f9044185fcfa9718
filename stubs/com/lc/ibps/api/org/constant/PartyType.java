/* Stand-in replacement for the IBPS platform's party types (com.lc.ibps.api.org.constant.PartyType): the kinds of entries in the organisation directory. */
package com.lc.ibps.api.org.constant;

/**
 * 
 * <pre> 
 * 描述：参与者类型
 * </pre>
 */
public enum PartyType {
	EMPLOYEE("employee"),
	ORG("org"),
	POSITION("position"),
	ROLE("role"),
	GROUP("group");

	private final String value;

	PartyType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

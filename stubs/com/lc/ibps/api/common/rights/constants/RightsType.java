/* Stand-in replacement for the IBPS platform's rights types (com.lc.ibps.api.common.rights.constants.RightsType): the kinds of rights owners, with their labels. */
package com.lc.ibps.api.common.rights.constants;

/**
 * 
 * <pre> 
 * 描述：权限类型
 * </pre>
 */
public enum RightsType {
	ALL("all", "所有人"),
	NONE("none", "无"),
	EMPLOYEE("employee", "用户"),
	ORG("org", "组织"),
	POSITION("position", "岗位"),
	ROLE("role", "角色"),
	GROUP("group", "用户组");

	private final String key;
	private final String label;

	RightsType(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public static RightsType fromKey(String key) {
		for (RightsType type : values()) {
			if (type.key.equalsIgnoreCase(key)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No rights type: " + key);
	}
}

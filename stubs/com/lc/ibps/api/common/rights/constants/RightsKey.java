/* Stand-in replacement for the IBPS platform's rights keys (com.lc.ibps.api.common.rights.constants.RightsKey): the entity types that rights definitions belong to. */
package com.lc.ibps.api.common.rights.constants;

/**
 * 
 * <pre> 
 * 描述：权限实体类型
 * </pre>
 */
public enum RightsKey {
	/** 流程授权 */
	BPM_AUTH("bpmAuth");

	private final String key;

	RightsKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

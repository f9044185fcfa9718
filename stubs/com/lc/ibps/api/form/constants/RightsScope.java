/* Stand-in replacement for the IBPS platform's form rights scopes (com.lc.ibps.api.form.constants.RightsScope): where a form permission applies. */
package com.lc.ibps.api.form.constants;

/**
 * 
 * <pre> 
 * 描述：表单权限范围
 * </pre>
 */
public enum RightsScope {
	FORM("form"),
	FLOW("flow"),
	NODE("node");

	private final String key;

	RightsScope(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}

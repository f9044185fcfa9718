/* Stand-in replacement for the IBPS platform's data status (com.lc.ibps.api.base.constants.DataStatus): the status written with saved definition settings. */
package com.lc.ibps.api.base.constants;

/**
 * 
 * <pre> 
 * 描述：数据状态
 * </pre>
 */
public enum DataStatus {

	DEFAULT("default");

	private final String value;

	DataStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}

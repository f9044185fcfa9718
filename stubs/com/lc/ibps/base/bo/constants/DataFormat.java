/* Stand-in replacement for the IBPS platform's data format constants (com.lc.ibps.base.bo.constants.DataFormat): the file formats of imported and exported definitions. */
package com.lc.ibps.base.bo.constants;

/**
 * 
 * <pre> 
 * 描述：数据格式
 * </pre>
 */
public enum DataFormat {

	XML("xml");

	private final String value;

	DataFormat(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

}

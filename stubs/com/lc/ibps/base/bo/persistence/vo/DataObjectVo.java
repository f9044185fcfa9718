/* Stand-in replacement for the IBPS platform's data object request (com.lc.ibps.base.bo.persistence.vo.DataObjectVo): business object code, version and JSON data from which a DataObjectModel is made. */
package com.lc.ibps.base.bo.persistence.vo;

/**
 * 
 * <pre> 
 * 描述：创建业务数据对象的参数
 * </pre>
 */
public class DataObjectVo {

	/** 业务对象编码 */
	private final String boCode;
	/** 业务对象版本 */
	private final Integer version;
	/** 业务数据（JSON） */
	private final String data;

	public DataObjectVo(String boCode, Integer version, String data) {
		this.boCode = boCode;
		this.version = version;
		this.data = data;
	}

	public String getBoCode() {
		return boCode;
	}

	public Integer getVersion() {
		return version;
	}

	public String getData() {
		return data;
	}

}

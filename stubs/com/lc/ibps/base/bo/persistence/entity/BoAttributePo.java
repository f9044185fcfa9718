/* Stand-in replacement for the IBPS platform's business object attribute (com.lc.ibps.base.bo.persistence.entity.BoAttributePo): one field of a business object definition. */
package com.lc.ibps.base.bo.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：业务对象属性
 * </pre>
 */
public class BoAttributePo {

	private String id;
	/** 属性名称 */
	private String name;
	/** 属性编码（字段名） */
	private String code;
	/** 描述 */
	private String desc;
	/** 属性类型（base：基础属性） */
	private String type;
	/** 数据类型（varchar、number、date ...） */
	private String dataType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}

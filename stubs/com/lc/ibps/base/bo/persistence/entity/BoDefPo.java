/* Stand-in replacement for the IBPS platform's business object definition (com.lc.ibps.base.bo.persistence.entity.BoDefPo): code, version, attributes and primary key attribute of a business object. */
package com.lc.ibps.base.bo.persistence.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：业务对象定义
 * </pre>
 */
public class BoDefPo {

	private String id;
	/** 编码 */
	private String code;
	/** 名称 */
	private String name;
	/** 描述 */
	private String desc;
	/** 版本 */
	private Integer version;
	/** 属性列表 */
	private List<BoAttributePo> attrList = new ArrayList<>();
	/** 主键属性 */
	private BoAttributePo pkAttr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public List<BoAttributePo> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<BoAttributePo> attrList) {
		this.attrList = attrList;
	}

	public BoAttributePo getPkAttr() {
		return pkAttr;
	}

	public void setPkAttr(BoAttributePo pkAttr) {
		this.pkAttr = pkAttr;
	}

}

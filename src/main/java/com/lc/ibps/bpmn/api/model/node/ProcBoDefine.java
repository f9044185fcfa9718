/*
 * Holds how a flow binds a business object: its key, name and version, whether it is required, and
 * how its data is saved.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程绑定的业务对象：业务对象编码（KEY）、版本、是否必填和数据保存方式
 * </pre>
 */
public class ProcBoDefine implements Serializable {

	private static final long serialVersionUID = -6409786120933021584L;

	/** 业务对象编码 */
	private String key;
	private String name;
	/**
	 * Boxed, so a null version is possible and is distinct from zero.
	 */
	private Integer version;
	/**
	 * Defaults to false until a setter is called, as does saveTable.
	 */
	private boolean required;
	/** 是否保存到物理表 */
	private boolean saveTable;
	/** 保存方式（table、instance） */
	private String saveType;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isSaveTable() {
		return saveTable;
	}

	public void setSaveTable(boolean saveTable) {
		this.saveTable = saveTable;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
}

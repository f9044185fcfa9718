/*
 * Holds one process definition's entry in an authorization: the ID of the owning authorization,
 * the definition key and name, and the rights as unparsed JSON text.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程授权的流程及权限 实体对象
 * </pre>
 */
public class BpmAuthDefPo extends AbstractPo<String> {

	private static final long serialVersionUID = 578892925734563382L;

	/** 流程授权ID */
	protected String authId;
	/** 流程定义key */
	protected String defKey;
	/** 流程定义名称 */
	protected String defName;
	/** 权限JSON，如 {"start":"Y","instanceDel":"Y"} */
	protected String rights;

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	/**
	 * The rights text is returned exactly as stored, and parsing the JSON and reading each flag is
	 * left to callers.
	 */
	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

}

/*
 * Describes a named process authorization, with its owners and the definitions it covers. Owners
 * and definitions each appear twice, as a JSON string and as a typed list. The accessors set each
 * form on its own, so nothing here converts one into the other.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程授权 实体对象
 * </pre>
 */
public class BpmAuthPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1503215432429119L;

	/** 授权名称 */
	protected String name;
	/** 授权人员JSON（非持久化） */
	protected String rightsOwner;
	/** 授权流程及权限JSON（非持久化） */
	protected String rightsDef;
	/** 授权人员（非持久化） */
	protected List<RightsDefPo> rightsOwnerList;
	/** 授权流程及权限（非持久化） */
	protected List<BpmAuthDefPo> rightsDefList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Holds the owners as JSON text, and getRightsOwnerList is not derived from it.
	 */
	public String getRightsOwner() {
		return rightsOwner;
	}

	public void setRightsOwner(String rightsOwner) {
		this.rightsOwner = rightsOwner;
	}

	public String getRightsDef() {
		return rightsDef;
	}

	public void setRightsDef(String rightsDef) {
		this.rightsDef = rightsDef;
	}

	public List<RightsDefPo> getRightsOwnerList() {
		return rightsOwnerList;
	}

	public void setRightsOwnerList(List<RightsDefPo> rightsOwnerList) {
		this.rightsOwnerList = rightsOwnerList;
	}

	/**
	 * Null until set, since the field has no initializer, so callers must check for null before
	 * iterating.
	 */
	public List<BpmAuthDefPo> getRightsDefList() {
		return rightsDefList;
	}

	public void setRightsDefList(List<BpmAuthDefPo> rightsDefList) {
		this.rightsDefList = rightsDefList;
	}

}

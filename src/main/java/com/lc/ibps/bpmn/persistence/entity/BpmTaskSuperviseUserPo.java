/*
 * Describes one supervisor entry of a supervision rule. An entry gives either a party type plus
 * party ids, or a person script with its name. A display name, alias, type name and an id list are
 * kept alongside. Every accessor reads or writes its own field, and nothing is derived.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务督办人 实体对象
 * </pre>
 */
public class BpmTaskSuperviseUserPo extends AbstractPo<String> {

	private static final long serialVersionUID = -6697380641735123093L;

	/** 督办ID */
	protected String superviseId;
	/** 督办人类型（employee/org/position/role/hrScript） */
	protected String partyType;
	/** 督办人ID（多个逗号分隔） */
	protected String partyId;
	/** 人员脚本 */
	protected String hrScript;
	/** 人员脚本名称 */
	protected String hrScriptName;
	/** 督办人名称（非持久化） */
	protected String partyName;
	/** 督办人别名（非持久化） */
	protected String partyAlias;
	/** 督办人类型名称（非持久化） */
	protected String partyTypeName;
	/** 督办人ID列表（非持久化） */
	protected List<String> partyIdList;

	public String getSuperviseId() {
		return superviseId;
	}

	public void setSuperviseId(String superviseId) {
		this.superviseId = superviseId;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	/**
	 * partyId holds the ids as one comma-separated string, while partyIdList holds them as a list.
	 * Neither setter updates the other field, so setting partyId to "a,b" does not by itself make
	 * partyIdList [a, b]. Whoever fills one must fill the other if both are read.
	 */
	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	/**
	 * hrScript and hrScriptName are set separately, so a script without a name, or a name without
	 * a script, is accepted.
	 */
	public String getHrScript() {
		return hrScript;
	}

	public void setHrScript(String hrScript) {
		this.hrScript = hrScript;
	}

	public String getHrScriptName() {
		return hrScriptName;
	}

	public void setHrScriptName(String hrScriptName) {
		this.hrScriptName = hrScriptName;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyAlias() {
		return partyAlias;
	}

	public void setPartyAlias(String partyAlias) {
		this.partyAlias = partyAlias;
	}

	public String getPartyTypeName() {
		return partyTypeName;
	}

	public void setPartyTypeName(String partyTypeName) {
		this.partyTypeName = partyTypeName;
	}

	public List<String> getPartyIdList() {
		return partyIdList;
	}

	public void setPartyIdList(List<String> partyIdList) {
		this.partyIdList = partyIdList;
	}

}

/*
 * Describes one user-assignment rule: a condition, a group number and the user-calculation plugins
 * that are run for it.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

/**
 * 
 * <pre> 
 * 描述：人员分配规则：一组人员计算插件（用户、角色、组织……）、规则条件和分组号
 * </pre>
 */
public class UserAssignRule implements Serializable {

	private static final long serialVersionUID = 4015640328472210648L;

	private String name;
	private String description;
	/** 规则生效的条件脚本，为空时总是生效 */
	private String condition;
	/** 分组号，同组的规则一起计算 */
	private int groupNo = 1;
	/** 人员计算插件 */
	private List<IBpmPluginContext> calcPluginContextList = new ArrayList<IBpmPluginContext>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Returns 1 unless set, so rules that are never given a group number all fall into group 1.
	 */
	public int getGroupNo() {
		return groupNo;
	}

	/**
	 * No range check is made; any int, zero or negative included, is stored.
	 */
	public void setGroupNo(int groupNo) {
		this.groupNo = groupNo;
	}

	/**
	 * Starts as an empty list, so this never returns null unless the setter was given null; it
	 * returns the live list.
	 */
	public List<IBpmPluginContext> getCalcPluginContextList() {
		return calcPluginContextList;
	}

	public void setCalcPluginContextList(List<IBpmPluginContext> calcPluginContextList) {
		this.calcPluginContextList = calcPluginContextList;
	}
}

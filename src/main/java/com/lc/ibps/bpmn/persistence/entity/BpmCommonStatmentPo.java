/*
 * Stores one reusable comment phrase with the action it belongs to, a Y/N default flag and a usage
 * count.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：常用语 实体对象
 * </pre>
 */
public class BpmCommonStatmentPo extends AbstractPo<String> {

	private static final long serialVersionUID = 578857913839164987L;

	/** 常用语内容 */
	protected String value;
	/** 动作 */
	protected String action;
	/** 是否默认（Y/N） */
	protected String isDefault;
	/** 使用次数 */
	protected Integer times = 0;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * The count starts at 0 on a new object, so it stays non-null unless a caller passes null to
	 * setTimes; any incrementing happens in callers, not here.
	 */
	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

}

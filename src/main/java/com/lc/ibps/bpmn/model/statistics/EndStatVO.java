/*
 * Plain serializable row for one process definition's finished instances, giving its key, name,
 * instance count and average duration in milliseconds. Count and average are wrapper types, so
 * null rather than zero marks a missing value.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：已结束流程实例的统计行（按流程定义）：statement queryEndStat 的一行。
 * </pre>
 */
public class EndStatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 流程定义key */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 已结束的实例数 */
	private Integer count;
	/** 平均耗时（毫秒） */
	private Long avgDuration;

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Whole milliseconds as a Long, which may be null.
	 */
	public Long getAvgDuration() {
		return avgDuration;
	}

	public void setAvgDuration(Long avgDuration) {
		this.avgDuration = avgDuration;
	}
}

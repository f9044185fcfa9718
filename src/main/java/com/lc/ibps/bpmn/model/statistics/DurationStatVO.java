/*
 * Plain serializable row of duration statistics for one node. It holds the node id and name, the
 * handling count, and the average, longest and shortest times in milliseconds. Every field is a
 * wrapper type, so a missing value stays null instead of becoming zero.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：节点办理耗时的统计行（按节点）：statement queryDurationStat 的一行。
 * </pre>
 */
public class DurationStatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 节点ID */
	private String nodeId;
	/** 节点名称 */
	private String nodeName;
	/** 办理次数 */
	private Integer count;
	/** 平均耗时（毫秒） */
	private Long avgDuration;
	/** 最长耗时（毫秒） */
	private Long maxDuration;
	/** 最短耗时（毫秒） */
	private Long minDuration;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * An Integer that is null when not set, so callers must check before unboxing.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * A Long holds whole milliseconds only, so any fractional part of an average is not kept here.
	 */
	public Long getAvgDuration() {
		return avgDuration;
	}

	public void setAvgDuration(Long avgDuration) {
		this.avgDuration = avgDuration;
	}

	public Long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(Long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public Long getMinDuration() {
		return minDuration;
	}

	public void setMinDuration(Long minDuration) {
		this.minDuration = minDuration;
	}
}

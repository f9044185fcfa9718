/*
 * Plain serializable row giving the pending task count for one process definition, identified by
 * key and name. The count is an Integer, so it is null until set.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：待办任务的统计行（按流程定义）：statement queryPendingStat 的一行。
 * </pre>
 */
public class PandingStatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 流程定义key */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 待办任务数 */
	private Integer count;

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
}

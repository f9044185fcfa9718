/*
 * Plain serializable row giving the running instance count for one process definition, identified
 * by key and name. The count is an Integer, so it is null until set.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：运行中流程实例的统计行（按流程定义）：statement queryRunningStat 的一行。
 * </pre>
 */
public class RunningStatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 流程定义key */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 运行中的实例数 */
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

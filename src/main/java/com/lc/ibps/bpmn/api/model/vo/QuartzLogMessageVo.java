/*
 * Immutable message carrying the log data of one scheduled-job run, built in a single constructor
 * call and read through getters only.
 */
package com.lc.ibps.bpmn.api.model.vo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：定时任务日志消息（异步写日志用）
 * </pre>
 */
public class QuartzLogMessageVo {
	/** 任务名 */
	private String jobName;
	/** 触发器名 */
	private String trigName;
	/** 分组 */
	private String group;
	/** 开始时间 */
	private Date startTime;
	/** 结束时间 */
	private Date endTime;
	/** 运行时长（毫秒） */
	private long runTime;
	/** 日志内容 */
	private String content;
	/** 状态 */
	private String state;
	/** 租户ID */
	private String tenantId;

	/**
	 * Arguments follow the field order; runTime is stored as passed and is not worked out from
	 * startTime and endTime.
	 */
	public QuartzLogMessageVo(String jobName, String trigName, String group, Date startTime, Date endTime, long runTime, String content, String state, String tenantId) {
		this.jobName = jobName;
		this.trigName = trigName;
		this.group = group;
		this.startTime = startTime;
		this.endTime = endTime;
		this.runTime = runTime;
		this.content = content;
		this.state = state;
		this.tenantId = tenantId;
	}

	public String getJobName() {
		return jobName;
	}

	public String getTrigName() {
		return trigName;
	}

	public String getGroup() {
		return group;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * In milliseconds; for example, a run lasting one and a half seconds is passed as 1500.
	 */
	public long getRunTime() {
		return runTime;
	}

	public String getContent() {
		return content;
	}

	public String getState() {
		return state;
	}

	public String getTenantId() {
		return tenantId;
	}
}

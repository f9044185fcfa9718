/* Stand-in replacement for the IBPS platform's job log entity (com.lc.ibps.common.quartz.persistence.entity.JobLogPo): one run of a scheduled job. */
package com.lc.ibps.common.quartz.persistence.entity;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：定时任务日志（IBPS_JOB_LOG）；state 1 成功，0 失败
 * </pre>
 */
public class JobLogPo {

	private String id;
	private String jobName;
	private String trigName;
	private String group;
	private Date startTime;
	private Date endTime;
	private Long runTime;
	private String content;
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getTrigName() {
		return trigName;
	}

	public void setTrigName(String trigName) {
		this.trigName = trigName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Long getRunTime() {
		return runTime;
	}

	public void setRunTime(Long runTime) {
		this.runTime = runTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

/*
 * Carries one task supervision rule: the reminder it belongs to, a cron trigger and how many
 * reminders lead to supervision. It also holds the start offset, repeat interval and count, a due
 * time with its action or script, and the rich-text and plain-text message settings. The
 * supervisor entries come along as a list of BpmTaskSuperviseUserPo objects, each of which carries
 * a superviseId. All accessors are plain field reads and writes with no validation.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务督办 实体对象
 * </pre>
 */
public class BpmTaskSupervisePo extends AbstractPo<String> {

	private static final long serialVersionUID = -3935212950542339506L;

	/** 催办定义ID */
	protected String reminderId;
	/** 名称 */
	protected String name;
	/** 触发条件表达式 */
	protected String cronExpression;
	/** 催办达到次数后督办 */
	protected Integer triggerRemindCount;
	/** 开始督办时间（分钟） */
	protected Integer startTime;
	/** 督办间隔（分钟） */
	protected Integer interval;
	/** 督办次数 */
	protected Integer sendTimes;
	/** 到期时间（分钟） */
	protected Integer dueTime;
	/** 计时方式（caltime/worktime） */
	protected String relTimeType;
	/** 到期动作 */
	protected String dueAction;
	/** 到期执行脚本 */
	protected String callScript;
	/** 富文本消息类型 */
	protected String msgTypeHtml;
	/** 纯文本消息类型 */
	protected String msgTypePt;
	/** 富文本内容 */
	protected String html;
	/** 纯文本内容 */
	protected String plainText;
	/** 督办人（非持久化） */
	protected List<BpmTaskSuperviseUserPo> bpmTaskSuperviseUserList;

	public String getReminderId() {
		return reminderId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	/**
	 * The count and time fields are Integer, so null means the value was never given and must be
	 * told apart from 0. Unboxing a null into an int throws NullPointerException.
	 */
	public Integer getTriggerRemindCount() {
		return triggerRemindCount;
	}

	public void setTriggerRemindCount(Integer triggerRemindCount) {
		this.triggerRemindCount = triggerRemindCount;
	}

	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}

	/**
	 * No check ties startTime, interval, sendTimes and dueTime together. For example, startTime
	 * 30, interval 10 and sendTimes 3 are stored exactly as given, and any schedule is worked out
	 * by the code that reads them.
	 */
	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Integer getSendTimes() {
		return sendTimes;
	}

	public void setSendTimes(Integer sendTimes) {
		this.sendTimes = sendTimes;
	}

	public Integer getDueTime() {
		return dueTime;
	}

	public void setDueTime(Integer dueTime) {
		this.dueTime = dueTime;
	}

	public String getRelTimeType() {
		return relTimeType;
	}

	public void setRelTimeType(String relTimeType) {
		this.relTimeType = relTimeType;
	}

	public String getDueAction() {
		return dueAction;
	}

	public void setDueAction(String dueAction) {
		this.dueAction = dueAction;
	}

	/**
	 * callScript and dueAction are stored independently, and this class does not check that a
	 * script is present for any action.
	 */
	public String getCallScript() {
		return callScript;
	}

	public void setCallScript(String callScript) {
		this.callScript = callScript;
	}

	public String getMsgTypeHtml() {
		return msgTypeHtml;
	}

	public void setMsgTypeHtml(String msgTypeHtml) {
		this.msgTypeHtml = msgTypeHtml;
	}

	public String getMsgTypePt() {
		return msgTypePt;
	}

	public void setMsgTypePt(String msgTypePt) {
		this.msgTypePt = msgTypePt;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	/**
	 * Returns the list reference that was set, or null if none was set; no copy is made here.
	 */
	public List<BpmTaskSuperviseUserPo> getBpmTaskSuperviseUserList() {
		return bpmTaskSuperviseUserList;
	}

	/**
	 * Stores the caller's list as is, so later changes to that list show through this entity.
	 */
	public void setBpmTaskSuperviseUserList(List<BpmTaskSuperviseUserPo> bpmTaskSuperviseUserList) {
		this.bpmTaskSuperviseUserList = bpmTaskSuperviseUserList;
	}

}

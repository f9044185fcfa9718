/*
 * Persistence entity linking one receiver to a notification by notifyId, with a read flag and a
 * read time. isRead is a plain String and readTime a separate Date with no check tying them, so
 * marking an entry read means setting both fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人 实体对象
 * </pre>
 */
public class BpmOperNotifyRecerPo extends AbstractPo<String> {

	private static final long serialVersionUID = 618388532561675141L;

	/** 通知ID */
	protected String notifyId;
	/** 接收人ID */
	protected String receiverId;
	/** 是否已读（Y/N） */
	protected String isRead;
	/** 阅读时间 */
	protected Date readTime;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * Any string is accepted; nothing here limits it to particular values.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

}

/* Stand-in replacement for the IBPS platform's mail model (com.lc.ibps.components.mail.model.Mail): subject, receivers, content and date of a mail; it is handed on through MessageQueueProductorUtil. */
package com.lc.ibps.components.mail.model;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：邮件
 * </pre>
 */
public class Mail {

	private String subject;
	private String receiverAddresses;
	private String content;
	private Date sendDate;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReceiverAddresses() {
		return receiverAddresses;
	}

	public void setReceiverAddresses(String receiverAddresses) {
		this.receiverAddresses = receiverAddresses;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
}

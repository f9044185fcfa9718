/* Stand-in replacement for the IBPS platform's message content types (com.lc.ibps.cloud.mq.core.constants.ContentType): plain text or HTML, chosen by message type. */
package com.lc.ibps.cloud.mq.core.constants;

/**
 * 
 * <pre> 
 * 描述：消息内容类型
 * </pre>
 */
public enum ContentType {
	PLAIN,
	HTML;

	/** 站内消息与邮件用HTML，其余渠道用纯文本 */
	public static ContentType getByMessageType(String messageType) {
		return MessageType.INNER.value().equals(messageType) || MessageType.MAIL.value().equals(messageType) ? HTML : PLAIN;
	}
}

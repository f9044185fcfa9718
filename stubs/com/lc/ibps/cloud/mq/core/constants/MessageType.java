/* Stand-in replacement for the IBPS platform's message channels (com.lc.ibps.cloud.mq.core.constants.MessageType): the notify types a message can be sent by. */
package com.lc.ibps.cloud.mq.core.constants;

/**
 * 
 * <pre> 
 * 描述：消息类型
 * </pre>
 */
public enum MessageType {
	INNER("inner", "站内消息"),
	MAIL("mail", "邮件"),
	SMS("sms", "短信"),
	WECHAT("wechat", "微信"),
	DINGTALK("dingtalk", "钉钉");

	private final String value;
	private final String text;

	MessageType(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String value() {
		return value;
	}

	public String getValue() {
		return value;
	}

	public String text() {
		return text;
	}
}

/* Stand-in replacement for the IBPS platform's message template (com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo): subject, plain text and HTML of a template type. */
package com.lc.ibps.common.msg.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：消息模板（IBPS_MSG_TEMPLATE）
 * </pre>
 */
public class MessageTemplatePo {

	private String id;
	private String typeKey;
	private String name;
	private String subject;
	private String plain;
	private String html;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlain() {
		return plain;
	}

	public void setPlain(String plain) {
		this.plain = plain;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}

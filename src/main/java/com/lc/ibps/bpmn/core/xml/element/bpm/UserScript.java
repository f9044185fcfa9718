/*
 * One node script: its type comes from the userScriptType attribute and its text from a content
 * child element, both null when missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：节点脚本（bpm:userScript）：脚本类型和内容
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
public class UserScript {

	protected String content;

	// No default applies here, unlike the type getter in Variable.
	@XmlAttribute(name = "userScriptType")
	protected UserScriptType userScriptType;

	public String getContent() {
		return content;
	}

	public UserScriptType getUserScriptType() {
		return userScriptType;
	}
}

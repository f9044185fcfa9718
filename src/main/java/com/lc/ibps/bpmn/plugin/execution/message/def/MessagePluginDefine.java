/*
 * Holds the message node's settings as filled by MessagePluginContext.parsePlugin: comma-separated
 * message types, subject and content templates with ${variable} placeholders, and the receivers'
 * user rules.
 */
package com.lc.ibps.bpmn.plugin.execution.message.def;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：消息插件的定义（消息发送节点）：消息类型、标题、内容（可含 ${变量}）、接收人的人员规则，以及设计器的原始JSON
 * </pre>
 */
public class MessagePluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	/**
	 * Trimmed raw designer JSON, returned as is by getJson.
	 */
	private String json;
	/**
	 * Comma-separated, such as inner,mail; empty or null means execute sends nothing.
	 */
	private String msgTypes;
	private String subject;
	private String content;
	/**
	 * Starts empty; the setter stores whatever it is given, null included.
	 */
	private List<UserAssignRule> ruleList = new ArrayList<UserAssignRule>();

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getMsgTypes() {
		return msgTypes;
	}

	public void setMsgTypes(String msgTypes) {
		this.msgTypes = msgTypes;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}

	public void setRuleList(List<UserAssignRule> ruleList) {
		this.ruleList = ruleList;
	}
}

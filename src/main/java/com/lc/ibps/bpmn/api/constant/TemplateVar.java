/*
 * Enumerates the variable names that message templates can use, each as a key and a display label.
 * The keys are camel-case strings such as instId or taskSubject, so a template's variable map
 * should be keyed by getKey(), not by the constant name.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：消息模板变量（BASE_URL 等的键同时是配置项名）
 * </pre>
 */
public enum TemplateVar {
	/** 基础地址 */
	BASE_URL("baseUrl", "基础地址"),
	/** 微信基础地址 */
	WECHAT_BASE_URL("wechatBaseUrl", "微信基础地址"),
	/** 钉钉基础地址 */
	DINGTALK_BASE_URL("dingTalkBaseUrl", "钉钉基础地址"),
	/** 流程实例ID */
	INST_ID("instId", "流程实例ID"),
	/** 流程实例主题 */
	INST_SUBJECT("instSubject", "流程实例主题"),
	/** 任务ID */
	TASK_ID("taskId", "任务ID"),
	/** 任务主题 */
	TASK_SUBJECT("taskSubject", "任务主题"),
	/** 节点名称 */
	NODE_NAME("nodeName", "节点名称"),
	/** 审批意见 */
	CAUSE("cause", "审批意见"),
	/** 代理人 */
	AGENT("agent", "代理人"),
	/** 发送人 */
	SENDER("sender", "发送人"),
	/** 接收人 */
	RECEIVER("receiver", "接收人"),
	/** 接收人ID */
	RECEIVERID("receiverId", "接收人ID"),
	/** 当前用户 */
	CURRENT_USER("currentUser", "当前用户"),
	/** 访问令牌 */
	ACCESS_TOKEN("accessToken", "访问令牌"),
	/** 系统ID */
	SYSTEM_ID("systemId", "系统ID"),
	/** 租户ID */
	TENANT_ID("tenantId", "租户ID");

	/**
	 * The key differs from the constant name; for example, RECEIVERID has the key receiverId.
	 * Because toString is not overridden, String.valueOf on a constant gives RECEIVERID, not the
	 * key.
	 */
	private final String key;
	private final String value;

	TemplateVar(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Lists the BPMN node kinds, each pairing the element name used as the key with a display label.
 * Lookup by key ignores case and returns null when nothing matches, and toString gives the key
 * rather than the constant name.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 
 * <pre> 
 * 描述：流程节点类型，键为BPMN元素名（执行表 NODE_TYPE_ 中保存的值）
 * </pre>
 */
public enum NodeType {
	/** 开始节点 */
	START("start", "开始节点"),
	/** 结束节点 */
	END("end", "结束节点"),
	/** 用户任务节点 */
	USERTASK("userTask", "用户任务节点"),
	/** 会签节点 */
	SIGNTASK("signTask", "会签节点"),
	/** 脚本节点 */
	SCRIPTTASK("scriptTask", "脚本节点"),
	/** 服务节点 */
	SERVICETASK("serviceTask", "服务节点"),
	/** 消息接收节点 */
	RECEIVETASK("receiveTask", "消息接收节点"),
	/** 消息发送节点 */
	SENDTASK("sendTask", "消息发送节点"),
	/** 分支网关 */
	EXCLUSIVEGATEWAY("exclusiveGateway", "分支网关"),
	/** 同步网关 */
	PARALLELGATEWAY("parallelGateway", "同步网关"),
	/** 条件网关 */
	INCLUSIVEGATEWAY("inclusiveGateway", "条件网关"),
	/** 内嵌子流程 */
	SUBPROCESS("subProcess", "内嵌子流程"),
	/** 外部子流程 */
	CALLACTIVITY("callActivity", "外部子流程"),
	/** 子流程开始网关 */
	SUBSTARTGATEWAY("subStartGateway", "子流程开始网关"),
	/** 子流程结束网关 */
	SUBENDGATEWAY("subEndGateway", "子流程结束网关"),
	/** 多实例子流程开始网关 */
	SUBMULTISTARTGATEWAY("subMultiStartGateway", "多实例子流程开始网关");

	private final String key;
	private final String value;

	NodeType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/** 键（执行记录的节点类型按键保存、按键比较） */
	@Override
	public String toString() {
		// Returning the key instead of name() means string concatenation and String.valueOf give,
		// for example, userTask rather than USERTASK.
		return key;
	}

	/**
	 * 根据键（不区分大小写）取枚举，找不到时返回 null。
	 */
	public static NodeType get(String key) {
		for (NodeType item : values()) {
			// For a null key, equalsIgnoreCase returns false for every constant, so get(null) ends
			// in null instead of throwing.
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}

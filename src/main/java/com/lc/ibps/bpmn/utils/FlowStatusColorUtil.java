/*
 * Supplies the border colour for each node status on a process diagram. A fixed default table is
 * built once at class load, and each entry can be overridden by a configuration property that is
 * looked up whenever the map is requested.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程图上节点状态的边框颜色。每个状态有默认颜色，
 * 可用配置项 bpm.flow-status.color.&lt;状态键&gt; 改写。
 * </pre>
 */
public class FlowStatusColorUtil {

	/**
	 * This map is read-only after static initialisation and keyed by NodeStatus keys. Several
	 * statuses share one colour, such as agree and complete.
	 */
	private static final Map<String, String> DEFAULT_COLORS;

	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put(NodeStatus.PENDING.getKey(), "#FF0000");
		map.put(NodeStatus.START.getKey(), "#00B050");
		map.put(NodeStatus.AGREE.getKey(), "#00B050");
		map.put(NodeStatus.OPPOSE.getKey(), "#0000FF");
		map.put(NodeStatus.ABANDON.getKey(), "#7F7F7F");
		map.put(NodeStatus.REJECT.getKey(), "#FFA500");
		map.put(NodeStatus.REJECT_TO_PREVIOUS.getKey(), "#FFA500");
		map.put(NodeStatus.REJECT_TO_START.getKey(), "#B8860B");
		map.put(NodeStatus.REJECT_TO_NODE.getKey(), "#FFA500");
		map.put(NodeStatus.REVOKE.getKey(), "#8B4513");
		map.put(NodeStatus.TRIGGER.getKey(), "#00CED1");
		map.put(NodeStatus.CUSTOM.getKey(), "#00CED1");
		map.put(NodeStatus.SKIP.getKey(), "#9ACD32");
		map.put(NodeStatus.COMPLETE.getKey(), "#00B050");
		map.put(NodeStatus.MANUAL_END.getKey(), "#404040");
		map.put(NodeStatus.AUTOTASK.getKey(), "#00B050");
		map.put(NodeStatus.CALL_SUB_PROC.getKey(), "#00B050");
		map.put(NodeStatus.SIGN_PASS.getKey(), "#00B050");
		map.put(NodeStatus.SIGN_NO_PASS.getKey(), "#0000FF");
		map.put(NodeStatus.AGREE_SIGN_PASS_CANCEL.getKey(), "#00B050");
		map.put(NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL.getKey(), "#0000FF");
		DEFAULT_COLORS = Collections.unmodifiableMap(map);
	}

	/**
	 * 节点状态（NodeStatus 的键）-> 颜色。
	 *
	 * @return 颜色表
	 */
	public static Map<String, String> getStatusColorMap() {
		// A new map is built on each call, so callers may change it without touching the defaults
		// or each other's copies.
		Map<String, String> colors = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : DEFAULT_COLORS.entrySet()) {
			// For a status key k, the property bpm.flow-status.color.k takes precedence; when that
			// property is not set, the default colour from the table is kept.
			colors.put(entry.getKey(), AppUtil.getProperty("bpm.flow-status.color." + entry.getKey(), entry.getValue()));
		}
		return colors;
	}
}

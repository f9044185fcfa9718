/*
 * Holds how one node is drawn on the flow diagram: a border color string and a status key. Both
 * start as null and are stored without checks.
 */
package com.lc.ibps.bpmn.api.model.image;

/**
 * 
 * <pre> 
 * 描述：流程图上节点的显示样式：边框颜色和节点状态。
 * </pre>
 */
public class FlowImageStyle {
	/** 边框颜色 */
	private String borderColor;
	/** 节点状态（NodeStatus 的键） */
	private String status;

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

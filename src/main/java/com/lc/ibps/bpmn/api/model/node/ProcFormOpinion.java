/*
 * Holds display settings for one form opinion: its name, the node it belongs to and a hide flag.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：表单意见的设置：意见名称、所属节点和是否隐藏
 * </pre>
 */
public class ProcFormOpinion implements Serializable {

	private static final long serialVersionUID = 2619435286571290367L;

	private String name;
	private String nodeId;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text value.
	 */
	private String bpmOpinionHide;

	/**
	 * No-argument constructor for code that builds the bean and then calls setters; every field
	 * stays null until then.
	 */
	public ProcFormOpinion() {
	}

	public ProcFormOpinion(String name, String nodeId, String bpmOpinionHide) {
		this.name = name;
		this.nodeId = nodeId;
		this.bpmOpinionHide = bpmOpinionHide;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getBpmOpinionHide() {
		return bpmOpinionHide;
	}

	public void setBpmOpinionHide(String bpmOpinionHide) {
		this.bpmOpinionHide = bpmOpinionHide;
	}
}

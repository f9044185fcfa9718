/*
 * Top-level model for the parsed designer settings, made of one global section and a list of node
 * sections. The node list starts empty so nodes can be appended directly, while global stays null
 * until set.
 */
package com.lc.ibps.bpmn.model.setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程设计器的设置（JSON）解析后的模型：全局设置和各节点设置。
 * </pre>
 */
public class BpmDefineSetting implements Serializable {

	private static final long serialVersionUID = 2196458212713547640L;

	/** 全局设置 */
	private BpmDefineGlobal global;
	/** 节点设置 */
	private List<BpmDefineNode> nodes = new ArrayList<BpmDefineNode>();

	public BpmDefineGlobal getGlobal() {
		return global;
	}

	public void setGlobal(BpmDefineGlobal global) {
		this.global = global;
	}

	/**
	 * Returns the held list itself, so appending to it changes this setting.
	 */
	public List<BpmDefineNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<BpmDefineNode> nodes) {
		this.nodes = nodes;
	}
}

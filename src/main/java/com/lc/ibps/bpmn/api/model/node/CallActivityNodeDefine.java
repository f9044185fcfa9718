/*
 * Call-activity node that names the called process by key, keeps its call setting as a JSON string
 * and reports multi-instance support and parallelism through IMultiInstanceDefine. The constructor
 * presets the node type, and the rest comes through setters.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 
 * <pre> 
 * 描述：外部子流程（调用活动）节点定义：被调用流程的KEY、多实例方式和调用设置
 * </pre>
 */
public class CallActivityNodeDefine extends BaseNodeDefine implements IMultiInstanceDefine {

	private static final long serialVersionUID = -1757357245873512237L;

	/** 被调用流程定义的KEY */
	private String flowKey;
	/** 调用设置（JSON） */
	private String setting;
	private boolean supportMuliInstance;
	/**
	 * Both flags default to false, so a new node reports no multi-instance support and not
	 * parallel.
	 */
	private boolean parallel;

	public CallActivityNodeDefine() {
		// Presets the type for every instance; a later setType inherited from BaseNodeDefine can
		// still overwrite it.
		setType(NodeType.CALLACTIVITY);
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	@Override
	public boolean supportMuliInstance() {
		return supportMuliInstance;
	}

	@Override
	public void setSupportMuliInstance(boolean supportMuliInstance) {
		this.supportMuliInstance = supportMuliInstance;
	}

	@Override
	public boolean isParallel() {
		return parallel;
	}

	@Override
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}

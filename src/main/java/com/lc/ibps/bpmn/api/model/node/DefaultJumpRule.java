/*
 * Serializable IJumpRule holding a rule name, a target node and its condition script as text. The
 * setters are not part of IJumpRule, so code typed to the interface can only read the values.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：跳转规则的默认实现
 * </pre>
 */
public class DefaultJumpRule implements IJumpRule, Serializable {

	private static final long serialVersionUID = -8452180432017836941L;

	/** 规则名称 */
	private String name;
	/** 目标节点 */
	private String targetNode;
	/** 条件脚本 */
	private String condition;

	/**
	 * Leaves all three fields null for the setters.
	 */
	public DefaultJumpRule() {
	}

	public DefaultJumpRule(String name, String targetNode, String condition) {
		this.name = name;
		this.targetNode = targetNode;
		this.condition = condition;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}

	@Override
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}

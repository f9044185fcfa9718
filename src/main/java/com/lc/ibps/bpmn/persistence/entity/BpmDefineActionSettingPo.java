/*
 * Describes one action configured on a node of a process definition: its name, type, mode, action
 * name, JSON target and sort number. An object is built either empty and then filled by setters,
 * or in one step with the all-fields constructor.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：节点动作设置 实体对象
 * </pre>
 */
public class BpmDefineActionSettingPo extends AbstractPo<String> {

	private static final long serialVersionUID = 57499511443296110L;

	/** 名称 */
	protected String name;
	/** 流程定义ID */
	protected String defId;
	/** 节点ID */
	protected String nodeId;
	/** 类型 */
	protected String type;
	/** 模式 */
	protected String mode;
	/** 动作 */
	protected String actionName;
	/** 目标配置(JSON) */
	protected String target;
	/** 排序 */
	protected Integer sn;

	/**
	 * Leaves every field null, including the ID.
	 */
	public BpmDefineActionSettingPo() {
	}

	/**
	 * The ID goes through the inherited setId, while the other arguments are assigned straight to
	 * this class's fields. Argument order must follow the parameter list, because most of the
	 * parameters are Strings and a swap compiles without error.
	 */
	public BpmDefineActionSettingPo(String id, String name, String defId, String nodeId, String type, String mode, String actionName, String target, Integer sn) {
		setId(id);
		this.name = name;
		this.defId = defId;
		this.nodeId = nodeId;
		this.type = type;
		this.mode = mode;
		this.actionName = actionName;
		this.target = target;
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * The target is kept as raw JSON text and is not parsed here.
	 */
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

}

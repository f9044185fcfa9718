/*
 * Stores a rule that starts another process from a node of the current one: the owning definition
 * and node, the triggering action and the key of the flow to start. Display names and the
 * parameter mappings are attached to it. It implements ITrigerFlow, and setParams turns the
 * interface-typed parameter list into the entity list that the getter returns.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程触发规则 实体对象
 * </pre>
 */
public class BpmTrigerFlowPo extends AbstractPo<String> implements ITrigerFlow {

	private static final long serialVersionUID = 500504827281453583L;

	/** 流程定义ID */
	protected String defId;
	/** 节点ID */
	protected String nodeId;
	/** 触发动作 */
	protected String action;
	/** 触发的流程定义key */
	protected String trigerFlowKey;
	/** 触发的流程名称（非持久化） */
	protected String trigerFlowName;
	/** 动作名称（非持久化） */
	protected String actionName;
	/** 触发参数（非持久化） */
	protected List<BpmTrigerParamPo> bpmTrigerParamPoList;
	/** 级联保存时是否先删除子表数据（非持久化） */
	protected boolean delBeforeSave = true;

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTrigerFlowKey() {
		return trigerFlowKey;
	}

	public void setTrigerFlowKey(String trigerFlowKey) {
		this.trigerFlowKey = trigerFlowKey;
	}

	public String getTrigerFlowName() {
		return trigerFlowName;
	}

	public void setTrigerFlowName(String trigerFlowName) {
		this.trigerFlowName = trigerFlowName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public List<BpmTrigerParamPo> getBpmTrigerParamPoList() {
		return bpmTrigerParamPoList;
	}

	public void setBpmTrigerParamPoList(List<BpmTrigerParamPo> bpmTrigerParamPoList) {
		this.bpmTrigerParamPoList = bpmTrigerParamPoList;
	}

	/**
	 * Defaults to true, so a newly built rule reports true until setDelBeforeSave(false) is
	 * called.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

	/**
	 * 设置触发参数（来自流程设置的节点）
	 *
	 * @param params
	 */
	public void setParams(List<ITrigerParam> params) {
		// Always builds a new list, so a null argument yields an empty list rather than null, and
		// the caller's list is not shared.
		List<BpmTrigerParamPo> list = new ArrayList<BpmTrigerParamPo>();
		if (params != null) {
			for (ITrigerParam param : params) {
				// Each element must really be a BpmTrigerParamPo; any other ITrigerParam
				// implementation throws ClassCastException here. A null element is added as null.
				list.add((BpmTrigerParamPo) param);
			}
		}
		this.bpmTrigerParamPoList = list;
	}

}

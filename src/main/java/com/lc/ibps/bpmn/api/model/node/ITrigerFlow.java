/*
 * Describes a node action that starts another flow, passing attributes to it through a list of
 * trigger parameters.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：节点触发流程的定义：节点按钮动作触发另一个流程（由触发规则实体实现）
 * </pre>
 */
public interface ITrigerFlow {

	/** 触发动作（按钮编码或别名） */
	String getAction();

	/** 被触发流程的KEY */
	String getTrigerFlowKey();

	void setParams(List<ITrigerParam> params);
}

/*
 * Contract for a parsed process node: identity, type and order, links to neighbouring nodes, its
 * place in nested definitions, branch conditions per outgoing target, per-parent property sets and
 * form init items, buttons, event scripts, form and plugin contexts. The add methods accumulate
 * links, conditions and properties. BaseNodeDefine is the implementation in this package.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

/**
 * 
 * <pre> 
 * 描述：流程节点定义：节点标识、类型、前后节点、分支条件、节点属性、按钮、脚本、表单和插件
 * </pre>
 */
public interface IBpmNodeDefine extends Serializable {

	String getNodeId();

	void setNodeId(String nodeId);

	String getName();

	void setName(String name);

	NodeType getType();

	void setType(NodeType type);

	/** 节点在流程中的顺序（从开始节点算起） */
	int getOrder();

	void setOrder(int order);

	/**
	 * In BaseNodeDefine these are live lists, so changes made through them alter the node.
	 */
	List<IBpmNodeDefine> getIncomeNodeList();

	List<IBpmNodeDefine> getOutgoingNodeList();

	/**
	 * BaseNodeDefine ignores null and nodes already present.
	 */
	void addIncomeNode(IBpmNodeDefine node);

	void addOutgoingNode(IBpmNodeDefine node);

	/** 内嵌子流程中的节点返回子流程节点，否则为null */
	IBpmNodeDefine getParentBpmNodeDefine();

	/** 节点所在的流程定义（内嵌子流程中的节点为子流程定义） */
	IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine();

	/** 最外层的流程定义 */
	IBpmProcDefine<IBpmProcExtendDefine> getRootProcDefine();

	/** 到目标节点的分支条件 */
	void addCondition(String targetNodeId, String condition);

	/**
	 * Also records display text for the same target; in BaseNodeDefine a second call for that
	 * target replaces both values.
	 */
	void addCondition(String targetNodeId, String condition, String display);

	/** 目标节点ID -> 条件 */
	Map<String, String> getConditionMap();

	/** 目标节点ID -> 条件的显示内容 */
	Map<String, String> getConditionDisplayMap();

	void addNodeProperties(NodeAttributes properties);

	List<NodeAttributes> getNodePropertiesList();

	/** 节点自身的属性（不属于某个父流程的属性） */
	NodeAttributes getLocalProperties();

	/** 作为外部子流程被父流程调用时，父流程为该节点配置的属性，没有时为节点自身的属性 */
	NodeAttributes getPropByParentProcDefineKey(String parentDefKey);

	List<Button> getButtonList();

	/**
	 * Keyed by script type, so each event type holds one script; in BaseNodeDefine a later
	 * addScript for the same type replaces the earlier one.
	 */
	Map<ScriptType, String> getScriptMap();

	IForm getForm();

	/** 节点自身的表单初始化项 */
	FormInitItem getFormInitItem();

	/** 作为子流程时，父流程为该节点配置的表单初始化项 */
	FormInitItem getFormInitItemByParentKey(String parentDefKey);

	List<IBpmPluginContext> getBpmPluginContextList();

	/** 节点上指定类型的插件上下文，没有时为null */
	<T extends IBpmPluginContext> T getPluginContext(Class<T> cls);

	/** 网关在执行表中的记录ID（运行时设置） */
	String getBpmGatewayExecId();

	void setBpmGatewayExecId(String bpmGatewayExecId);
}

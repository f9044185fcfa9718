/*
 * Describes one process or node variable; only the name and description have setters, so the key,
 * type, default and required flag cannot be changed through this interface.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 
 * <pre> 
 * 描述：流程变量定义：名称、键、数据类型、默认值、是否必填及所属节点
 * </pre>
 */
public interface IBpmVariableDefine {

	String getName();

	void setName(String name);

	String getKey();

	/** 数据类型（string、int、float、double、date ...） */
	String getDataType();

	Object getDefaultVal();

	String getDescription();

	void setDescription(String description);

	boolean isRequired();

	/** 节点变量所属节点，流程变量为空 */
	String getNodeId();
}

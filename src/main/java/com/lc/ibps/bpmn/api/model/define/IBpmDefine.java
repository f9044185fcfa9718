/*
 * Gives read access to a stored process definition's identity and design data. Only status, test
 * status and the design XML have setters, so those are the only values callers can change through
 * this interface.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 
 * <pre> 
 * 描述：流程定义（定义表中的一条记录）：标识、KEY、名称、状态、设计文件和引擎部署信息
 * </pre>
 */
public interface IBpmDefine {

	String getDefId();

	String getDefKey();

	String getName();

	/** 状态（draft、deploy、forbidden、suspend ...） */
	String getStatus();

	void setStatus(String status);

	/** 测试状态（test、run） */
	String getTestStatus();

	void setTestStatus(String testStatus);

	/** 引擎流程定义ID */
	String getBpmnDefId();

	/** 引擎部署ID */
	String getBpmnDeployId();

	/** 子流程所属的父流程定义ID */
	String getParentDefId();

	/** 设计文件 */
	String getDefXml();

	void setDefXml(String defXml);

	/** BPMN XML */
	String getBpmnXml();
}

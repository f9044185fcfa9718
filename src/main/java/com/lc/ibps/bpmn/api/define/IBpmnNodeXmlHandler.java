package com.lc.ibps.bpmn.api.define;

/**
 * 
 * <pre> 
 * 描述：把节点的某项设置写进流程定义的BPMN XML并保存
 * </pre>
 */
public interface IBpmnNodeXmlHandler<T> {

	/** 保存流程级别的设置 */
	void saveBpmnNodeXml(String defId, T setting);

	/** 保存节点的设置 */
	void saveBpmnNodeXml(String defId, String nodeId, T setting);
}

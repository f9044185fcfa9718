package com.lc.ibps.bpmn.api.service;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程分支条件服务：把网关的分支条件写进流程定义
 * </pre>
 */
public interface BpmDefConditionService {

	/** 保存网关节点的分支条件（目标节点ID -> 条件） */
	void saveCondition(String defId, String nodeId, Map<String, Object> map) throws Exception;

	/** 把网关节点的分支条件写进BPMN XML，返回新的XML */
	String saveConditionByXml(String bpmnXml, String nodeId, Map<String, Object> map) throws Exception;
}

package com.lc.ibps.bpmn.api.service;

import java.util.Map;

import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;

/**
 * 
 * <pre> 
 * 描述：流程图状态服务
 * </pre>
 */
public interface BpmProcStatusService {

	/** 流程实例各节点的状态样式（节点ID -> 样式） */
	Map<String, FlowImageStyle> getProcInstStatus(String bpmnInstId);
}

package com.lc.ibps.bpmn.api.model.node;

/**
 * 
 * <pre> 
 * 描述：节点催办定义（由催办实体实现）
 * </pre>
 */
public interface IReminderDef {

	String getId();
}

/*
 * Maps one attribute of the source flow to one attribute of the triggered flow.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 
 * <pre> 
 * 描述：触发流程的参数：把源流程的属性传给被触发流程的属性（由触发参数实体实现）
 * </pre>
 */
public interface ITrigerParam {

	String getSrcAttr();

	String getDestAttr();
}

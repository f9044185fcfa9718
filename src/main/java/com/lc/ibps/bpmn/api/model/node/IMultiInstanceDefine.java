/*
 * Marks node definitions that may run as multiple instances, with a parallel-or-sequential switch.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 
 * <pre> 
 * 描述：支持多实例的节点（子流程、外部子流程）
 * </pre>
 */
public interface IMultiInstanceDefine {

	boolean supportMuliInstance();

	void setSupportMuliInstance(boolean supportMuliInstance);

	boolean isParallel();

	void setParallel(boolean parallel);
}

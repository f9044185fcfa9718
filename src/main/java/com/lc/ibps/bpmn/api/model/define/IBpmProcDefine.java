/*
 * Read-only view of a parsed process definition, generic over its extension type T so
 * implementations can expose their own extended settings without casts. It reaches the start event
 * and the nodes after it, and lists gateways and call activities through methods that take an
 * includeSubproccess flag.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 
 * <pre> 
 * 描述：解析后的流程定义：流程标识、节点定义及扩展定义
 * </pre>
 */
public interface IBpmProcDefine<T extends IBpmProcExtendDefine> extends Serializable {

	String getProcDefineId();

	String getProcDefineKey();

	String getProcDefineName();

	List<IBpmNodeDefine> getBpmNodeDefineList();

	T getBpmProcExtendDefine();

	/** 内嵌子流程的上级流程定义，主流程为null */
	IBpmProcDefine<T> getParentBpmProcDefine();

	IBpmNodeDefine getStartEvent();

	/** 开始节点之后的节点 */
	List<IBpmNodeDefine> getStartNodes();

	List<IBpmNodeDefine> getParallelGateways(boolean includeSubproccess);

	List<IBpmNodeDefine> getInclusiveGateways(boolean includeSubproccess);

	List<IBpmNodeDefine> getCallActivitys(boolean includeSubproccess);

	/** 内嵌子流程中的外部子流程节点 */
	List<IBpmNodeDefine> getCallActivitysInSubProccess();
}

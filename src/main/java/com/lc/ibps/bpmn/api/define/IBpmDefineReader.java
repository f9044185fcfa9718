package com.lc.ibps.bpmn.api.define;

import java.util.List;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 
 * <pre> 
 * 描述：流程定义读取：从流程定义表读出并解析（带缓存）流程定义及其节点
 * </pre>
 */
public interface IBpmDefineReader {

	/**
	 * 解析后的流程定义
	 *
	 * @param defId 流程定义ID
	 * @return 流程定义，不存在时为null
	 */
	<T extends IBpmProcExtendDefine> IBpmProcDefine<T> getBpmProcDefine(String defId);

	/** 流程中的节点（包括内嵌子流程中的节点），不存在时为null */
	IBpmNodeDefine getNode(String defId, String nodeId);

	/** 主流程的开始节点 */
	IBpmNodeDefine getStartEvent(String defId);

	/** 节点是否为主流程开始节点之后的第一个节点 */
	boolean isStartNode(String defId, String nodeId);

	/**
	 * 主流程的节点
	 *
	 * @param defId 流程定义ID
	 * @param includeSubProcess 是否包含内嵌子流程节点本身
	 * @return 节点列表
	 */
	List<IBpmNodeDefine> findMainNode(String defId, boolean includeSubProcess);

	/** 内嵌子流程中的节点 */
	List<IBpmNodeDefine> findSubProcessNode(String defId, String subProcessNodeId);

	/** 流程的全部节点（包括内嵌子流程中的节点） */
	List<IBpmNodeDefine> findNodeWithSubProcess(String defId);

	/** 清除流程定义的缓存（流程定义改变后） */
	void cleanCache(String defId);
}

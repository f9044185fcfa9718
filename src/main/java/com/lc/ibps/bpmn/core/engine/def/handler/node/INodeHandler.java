package com.lc.ibps.bpmn.core.engine.def.handler.node;

import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;

/**
 * 
 * <pre> 
 * 描述：节点处理器：从节点的BPMN元素（扩展元素）解析节点设置到节点定义
 * </pre>
 */
public interface INodeHandler {

	/**
	 * 解析节点设置
	 *
	 * @param nodeDefine 节点定义
	 * @param flowElement 节点的BPMN元素
	 */
	void handleNode(BaseNodeDefine nodeDefine, FlowElement flowElement);
}

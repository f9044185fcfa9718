/*
 * Picks the node handler used to parse a node definition, based on the node's type. Sign tasks and
 * user tasks each get a named Spring bean, and every other type shares one static handler.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;
import com.lc.ibps.bpmn.utils.PluginContextUtil;

/**
 * 
 * <pre> 
 * 描述：按节点类型取节点处理器：用户任务、会签任务用各自的处理器，其余节点解析插件、表单、脚本、属性和按钮
 * </pre>
 */
public class NodeHandlerFactory {

	/**
	 * A single stateless method reference that routes every other node type to
	 * PluginContextUtil.handleBaseNode.
	 */
	private static final INodeHandler BASE_NODE_HANDLER = PluginContextUtil::handleBaseNode;

	/**
	 * 节点的处理器
	 *
	 * @param nodeDefine 节点定义
	 * @return 处理器
	 */
	public static INodeHandler createHandler(BaseNodeDefine nodeDefine) {
		// The beans are looked up by name from the application context on each call, so both names
		// must be registered as INodeHandler beans.
		if (NodeType.SIGNTASK.equals(nodeDefine.getType())) {
			return AppUtil.getBean("signTaskHandler");
		}
		if (NodeType.USERTASK.equals(nodeDefine.getType())) {
			return AppUtil.getBean("userTaskHandler");
		}
		return BASE_NODE_HANDLER;
	}
}

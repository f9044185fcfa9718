/*
 * Defines a service-task node whose work is done by its first attached plugin; the constructor
 * fixes the node type and the two getters resolve that plugin in turn.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 
 * <pre> 
 * 描述：服务任务节点定义，由服务插件完成节点工作
 * </pre>
 */
public class ServiceNodeDefine extends BaseNodeDefine implements AutoTaskDefine {

	private static final long serialVersionUID = 6320781934215561082L;

	public ServiceNodeDefine() {
		setType(NodeType.SERVICETASK);
	}

	@Override
	public IBpmPluginContext getAutoTaskBpmPluginContext() {
		// Only the first context counts; an empty list yields null rather than an exception.
		return getBpmPluginContextList().isEmpty() ? null : getBpmPluginContextList().get(0);
	}

	@Override
	public IBpmPluginDefine getAutoTaskBpmPluginDefine() {
		IBpmPluginContext context = getAutoTaskBpmPluginContext();
		// Passes null on instead of throwing when no plugin context is attached.
		return context == null ? null : context.getBpmPluginDefine();
	}
}

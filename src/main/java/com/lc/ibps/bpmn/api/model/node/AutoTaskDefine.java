package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 
 * <pre> 
 * 描述：自动任务节点（服务任务、消息发送/接收任务），由一个插件完成节点的工作
 * </pre>
 */
public interface AutoTaskDefine extends IBpmNodeDefine {

	/** 执行自动任务的插件上下文 */
	IBpmPluginContext getAutoTaskBpmPluginContext();

	/** 执行自动任务的插件定义 */
	IBpmPluginDefine getAutoTaskBpmPluginDefine();
}

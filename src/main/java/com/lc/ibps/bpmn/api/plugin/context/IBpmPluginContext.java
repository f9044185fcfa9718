/*
 * Plugin context that adds access to its parsed process plugin definition.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 
 * <pre> 
 * 描述：流程或节点上的插件上下文，持有解析后的插件定义
 * </pre>
 */
public interface IBpmPluginContext extends IPluginContext {

	IBpmPluginDefine getBpmPluginDefine();
}

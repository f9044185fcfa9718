/*
 * Plugin context exposing the definition of a plugin run around process-instance start.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;

/**
 * 
 * <pre> 
 * 描述：流程实例切面插件上下文（流程启动前后执行）
 * </pre>
 */
public interface IProcInstAopPluginContext extends IPluginContext {

	IProcInstAopPluginDefine getProcInstAopPluginDefine();
}

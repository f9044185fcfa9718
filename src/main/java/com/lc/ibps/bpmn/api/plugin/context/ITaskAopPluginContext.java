/*
 * Plugin context exposing the definition of a plugin run around task handling.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.def.ITaskAopPluginDefine;

/**
 * 
 * <pre> 
 * 描述：任务切面插件上下文（任务办理前后执行）
 * </pre>
 */
public interface ITaskAopPluginContext extends IPluginContext {

	ITaskAopPluginDefine getTaskAopPluginDefine();
}

package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

/**
 * 
 * <pre> 
 * 描述：计算人员的插件上下文（人员分配、流程通知）
 * </pre>
 */
public interface IUserQueryPluginContext extends IBpmPluginContext {

	/** 计算人员的插件（Spring Bean的类型） */
	Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass();
}

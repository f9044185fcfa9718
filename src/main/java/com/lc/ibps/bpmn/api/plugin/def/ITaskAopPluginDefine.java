package com.lc.ibps.bpmn.api.plugin.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 
 * <pre> 
 * 描述：任务切面插件的定义
 * </pre>
 */
public interface ITaskAopPluginDefine extends IBpmPluginDefine {
}

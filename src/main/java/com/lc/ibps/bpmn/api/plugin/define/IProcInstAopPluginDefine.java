package com.lc.ibps.bpmn.api.plugin.define;

/**
 * 
 * <pre> 
 * 描述：流程实例切面插件的定义
 * </pre>
 */
public interface IProcInstAopPluginDefine extends IBpmPluginDefine {
}

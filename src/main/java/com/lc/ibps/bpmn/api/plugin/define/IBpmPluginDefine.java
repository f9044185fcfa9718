package com.lc.ibps.bpmn.api.plugin.define;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：插件定义：插件上下文从流程定义中解析出的设置
 * </pre>
 */
public interface IBpmPluginDefine extends Serializable {
}

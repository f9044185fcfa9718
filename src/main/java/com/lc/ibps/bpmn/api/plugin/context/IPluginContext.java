package com.lc.ibps.bpmn.api.plugin.context;

import java.io.Serializable;

import org.w3c.dom.Element;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 
 * <pre> 
 * 描述：插件上下文：从流程定义XML中的插件元素解析出插件定义。Spring中的Bean名为“元素名+PluginContext”
 * </pre>
 */
public interface IPluginContext extends Serializable {

	/**
	 * 解析插件元素
	 *
	 * @param element 流程定义XML中 bpm:plugins 下的插件元素
	 * @return 插件定义
	 */
	IBpmPluginDefine parse(Element element);
}

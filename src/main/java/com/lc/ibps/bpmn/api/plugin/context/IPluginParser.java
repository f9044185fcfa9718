package com.lc.ibps.bpmn.api.plugin.context;

/**
 * 
 * <pre> 
 * 描述：插件在JSON设置和流程定义XML之间的转换
 * </pre>
 */
public interface IPluginParser {

	/** 由JSON设置解析插件定义 */
	void parse(String pluginJson);

	/** 插件定义对应的XML（bpm:plugins 下的一个元素） */
	String getPluginXml();
}

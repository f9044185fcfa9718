/*
 * Gives plugin contexts a shared holder for their plugin definition. parse(String) replaces the
 * definition with whatever the subclass's parsePlugin builds from JSON. getJsonPluginXml wraps the
 * subclass's JSON text in a single element in the BPM_NS namespace.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;

/**
 * 
 * <pre> 
 * 描述：插件上下文的基类：持有插件定义；插件定义可由流程定义XML中的插件元素（parse(Element)）
 * 或设计器的JSON设置（parse(String)）得到，并可转回XML（getPluginXml）和JSON（getJson）。
 * 上下文Bean为原型（prototype），每个节点一份
 * </pre>
 */
public abstract class AbstractBpmPluginContext implements IBpmPluginContext, IPluginParser {

	private static final long serialVersionUID = 1L;

	/** 插件元素的命名空间 */
	public static final String BPM_NS = "http://www.bpmhome.cn/bpm";

	private IBpmPluginDefine bpmPluginDefine;

	@Override
	public IBpmPluginDefine getBpmPluginDefine() {
		return bpmPluginDefine;
	}

	public void setBpmPluginDefine(IBpmPluginDefine bpmPluginDefine) {
		this.bpmPluginDefine = bpmPluginDefine;
	}

	/**
	 * 由JSON设置得到插件定义（不改变本上下文）
	 *
	 * @param pluginJson JSON设置，可为空
	 * @return 插件定义
	 */
	public abstract IBpmPluginDefine parsePlugin(String pluginJson);

	/** 插件定义的JSON设置，没有定义时为空串 */
	public abstract String getJson();

	/**
	 * 以JSON设置为文本的插件元素（如 &lt;bpm:message&gt;json&lt;/bpm:message&gt;），没有设置时为空串
	 *
	 * @param elementName 元素名（带 bpm: 前缀）
	 */
	protected String getJsonPluginXml(String elementName) {
		String json = getJson();
		// getJson must return a non-null string, and an empty one produces no element at all.
		if (json.isEmpty()) {
			return "";
		}
		try {
			// For elementName bpm:message, the result is one bpm:message element that declares the
			// bpm prefix and has the JSON as its text.
			return UserAssignRuleParser.asString(XMLBuilder.create(elementName).a("xmlns:bpm", BPM_NS).t(json));
		} catch (Exception e) {
			// Checked errors from the builder or the output step become an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void parse(String pluginJson) {
		// This is the only place here where parsing changes the context, since parsePlugin alone
		// leaves it untouched.
		setBpmPluginDefine(parsePlugin(pluginJson));
	}
}

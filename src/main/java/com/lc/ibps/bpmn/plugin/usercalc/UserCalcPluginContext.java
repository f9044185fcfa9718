/*
 * Parses a calc XML element into a UserCalcPluginDefine and keeps it as this context's definition.
 * parse copies every attribute except namespace declarations into the props map, keyed by local
 * name. It then stores the trimmed, non-empty element text under "script", which overwrites any
 * script attribute. getBpmPluginDefine returns whatever the constructor or the latest parse set.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * <pre> 
 * 描述：人员计算插件的上下文（人员规则中的一项计算）。XML为 &lt;bpm:calc 属性.../&gt;，脚本为元素文本
 * </pre>
 */
public class UserCalcPluginContext implements IBpmPluginContext {

	private static final long serialVersionUID = 1L;

	private UserCalcPluginDefine define;

	public UserCalcPluginContext(UserCalcPluginDefine define) {
		this.define = define;
	}

	@Override
	public IBpmPluginDefine parse(Element element) {
		UserCalcPluginDefine def = new UserCalcPluginDefine();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			// Attributes whose names start with xmlns are namespace declarations and are not
			// copied.
			if (!attribute.getNodeName().startsWith("xmlns")) {
				// getLocalName is null when the DOM was built without namespace awareness. The
				// full node name, which may carry a prefix, is used then.
				def.getProps().put(attribute.getLocalName() == null ? attribute.getNodeName() : attribute.getLocalName(), attribute.getNodeValue());
			}
		}
		String text = element.getTextContent() == null ? "" : element.getTextContent().trim();
		if (!text.isEmpty()) {
			def.getProps().put("script", text);
		}
		// Each parse replaces the definition passed to the constructor.
		this.define = def;
		return def;
	}

	@Override
	public IBpmPluginDefine getBpmPluginDefine() {
		return define;
	}
}

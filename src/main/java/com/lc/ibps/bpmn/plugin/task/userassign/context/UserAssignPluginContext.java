/*
 * Reads and writes a node's user assignment plugin, whose whole content is a list of rules. parse
 * and parsePlugin build a UserAssignPluginDefine from bpm:rule children or a JSON array through
 * UserAssignRuleParser. getPluginXml and getJson turn the stored rules back into the same forms.
 * Participants are computed by UserAssignPlugin, which getUserQueryPluginClass names.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.context;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.runtime.UserAssignPlugin;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 
 * <pre> 
 * 描述：人员分配插件上下文（节点执行人）。XML：&lt;bpm:userAssign&gt;&lt;bpm:rule .../&gt;...&lt;/bpm:userAssign&gt;；
 * JSON：人员规则数组（见 UserAssignRuleParser）
 * </pre>
 */
@Component
@Scope("prototype")
public class UserAssignPluginContext extends AbstractBpmPluginContext implements IUserQueryPluginContext {

	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		UserAssignPluginDefine define = new UserAssignPluginDefine();
		// The element passed is the bpm:userAssign container, and its direct bpm:rule children
		// become the rules.
		define.setRuleList(UserAssignRuleParser.parse(element));
		return define;
	}

	@Override
	public IBpmPluginDefine parsePlugin(String pluginJson) {
		UserAssignPluginDefine define = new UserAssignPluginDefine();
		// Null or blank JSON gives an empty rule list.
		define.setRuleList(UserAssignRuleParser.parseJson(pluginJson));
		return define;
	}

	@Override
	public String getPluginXml() {
		UserAssignPluginDefine define = (UserAssignPluginDefine) getBpmPluginDefine();
		// No rules gives an empty string instead of an empty container.
		if (define == null || define.getRuleList().isEmpty()) {
			return "";
		}
		try {
			// Declaring the bpm namespace on the root lets the prefixed rule elements resolve when
			// the XML is parsed back.
			XMLBuilder xmlBuilder = XMLBuilder.create("bpm:userAssign").a("xmlns:bpm", BPM_NS);
			UserAssignRuleParser.handXmlBulider(xmlBuilder, define.getRuleList());
			return UserAssignRuleParser.asString(xmlBuilder);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getJson() {
		UserAssignPluginDefine define = (UserAssignPluginDefine) getBpmPluginDefine();
		// A null define gives an empty string, not JSON.
		return define == null ? "" : JacksonUtil.toJsonString(UserAssignRuleParser.handleMaps(define.getRuleList()));
	}

	@Override
	public Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass() {
		return UserAssignPlugin.class;
	}
}

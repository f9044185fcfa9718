/*
 * Automatic-task handler for message nodes. The JSON setting is parsed by the MessagePluginContext
 * bean. The plugin XML that bean then yields is wrapped in a bpm:plugins element and merged into
 * the BPMN XML under the name plugins.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MessageTaskBpmnNodeXmlHandler extends AutoTaskBpmnNodeXmlHandler{

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, String json) {
		Map<String, Object> jsonMap = JacksonUtil.toMap(json);
		// JSON that yields a null or empty map returns the XML unchanged, and no merge is
		// attempted.
		if(BeanUtils.isEmpty(jsonMap)){
			return bpmnXml;
		}
		// The context is looked up from the application context on each call and given this call's
		// JSON before its plugin XML is read.
		IPluginParser ctx = AppUtil.getBean(MessagePluginContext.class);
		ctx.parse(json);
		
		String pluginXml = StringUtil.build("<bpm:plugins xmlns:bpm=\"","http://www.bpmhome.cn/bpm","\">",ctx.getPluginXml(),"</bpm:plugins>");
		String nodeName = "plugins";
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, pluginXml, nodeId, nodeName);
	}

}

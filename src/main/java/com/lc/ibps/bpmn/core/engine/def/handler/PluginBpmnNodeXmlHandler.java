/*
 * Rebuilds a node's plugins element from a list of plugin contexts. Each context that also
 * implements IPluginParser contributes its own plugin XML. The pieces are concatenated inside one
 * bpm:plugins wrapper and merged into the BPMN XML under the name plugins by
 * BpmDefineXmlUtil.buildNewXml.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 插件
 *
 */
@Component
public class PluginBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IBpmPluginContext>> {

	@Override
	protected String genNewXml(String procDefineId, String nodeId, List<IBpmPluginContext> list) {
		IBpmDefine define = bpmDefineRepository.get(procDefineId);
		String bpmnXml = define.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, list);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml,String nodeId, List<IBpmPluginContext> list) {
		String xml = getXml(list);
        String nodeName="plugins";
        return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
	}

	/**
	 * plugins转为xml
	 * @param list
	 * @return
	 */
	private String getXml(List<IBpmPluginContext> list) {
		// A null or empty list gives an empty fragment, not an empty wrapper.
		if(BeanUtils.isEmpty(list)){
			return "";
		}
		StringBuilder xmlBuilder=new StringBuilder();
		xmlBuilder.append("<bpm:plugins xmlns:bpm=\"").append("http://www.bpmhome.cn/bpm").append("\">\n");
		for (IBpmPluginContext ctx : list) {
			// Contexts that are not parsers are skipped; for example, three contexts of which one
			// is not a parser contribute at most two fragments.
			if(!(ctx instanceof IPluginParser)) continue;
			IPluginParser parser = (IPluginParser)ctx;
			String xml = parser.getPluginXml();
			// Empty fragments are skipped, so a non-empty list with no usable XML still yields an
			// empty bpm:plugins wrapper rather than "".
			if (StringUtil.isNotEmpty(xml))
				xmlBuilder.append(parser.getPluginXml());
		}
		xmlBuilder.append("</bpm:plugins>");
		return xmlBuilder.toString();
	}
}

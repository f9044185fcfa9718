/*
 * Rebuilds the variable definitions stored in one BPMN node's extension elements. Given a
 * definition id, the stored BPMN XML is read from the repository first. The variable list is
 * serialised into a bpm:variables fragment of bpm:variable elements, and buildNewXml merges it
 * into the node under the name "variables".
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service
public class VariablesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IBpmVariableDefine>> {

	@Override
	protected String genNewXml(String defId, String nodeId, List<IBpmVariableDefine> list) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, list);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IBpmVariableDefine> list) {
		// A null or empty list gives an empty string, which is still passed on as the new
		// fragment.
		String xml = getXml(list);
		
		String xParentPath = StringUtil.build("*[id='", nodeId, "']/extensionElements");
		String xPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/variables");
		Element parentEl = BpmDefineXmlUtil.selectSingleElement(bpmnXml, xParentPath);
		Element variablesEl = BpmDefineXmlUtil.selectSingleElement(bpmnXml, xPath);
		// If the variables element is missing, the extensionElements element must exist, otherwise
		// add throws a NullPointerException.
		if (variablesEl == null) {
			String variableXml = StringUtil.build("<bpm:variables xmlns:bpm=\"", "http://www.bpmhome.cn/bpm", "\"></bpm:variables>");
			Document variableDom = Dom4jUtil.loadXml(variableXml);
			parentEl.add(variableDom.getRootElement());
		}
		String nodeName = "variables";
		String rtxml = BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
		return rtxml;
	}
	
	private String getXml(List<IBpmVariableDefine> varDefList) {
		if(BeanUtils.isEmpty(varDefList)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("<bpm:variables xmlns:bpm=\"").append("http://www.bpmhome.cn/bpm").append("\">");
			for (IBpmVariableDefine varDef : varDefList) {
				XMLBuilder xmlBuilder = 
						XMLBuilder.create("bpm:variable")
						.a("name", varDef.getName()).up()
						.a("key", varDef.getKey()).up()
						.a("type", varDef.getDataType()).up()
						.a("description", varDef.getDescription()).up();						
				// defaultVal is written only when set, using its toString form.
				if(varDef.getDefaultVal() != null) {
					xmlBuilder.a("defaultVal", varDef.getDefaultVal().toString()).up();
				}
				// isRequired is emitted only for variables that are not required, so its written
				// value is always "false".
				if(!varDef.isRequired()) {
					xmlBuilder.a("isRequired", String.valueOf(varDef.isRequired())).up();
				}
				// nodeId is written only when it is non-empty.
				if(StringUtil.isNotEmpty(varDef.getNodeId())) {
					xmlBuilder.a("nodeId", String.valueOf(varDef.getNodeId())).up();
				}
				// Each serialised variable is followed by a newline inside the wrapper element.
				sb.append(xmlBuilder.asString()).append("\n");
			}
			sb.append("</bpm:variables>");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		
		return sb.toString();
	}

}

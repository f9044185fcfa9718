/*
 * Serialises a list of name/value attributes into a bpm:attributes fragment and merges it into a
 * definition's BPMN XML under the element name attributes, using BpmDefineXmlUtil.buildNewXml.
 * genNewXml reads the stored XML from the repository first. genNewXmlByBpmnXml works on XML
 * supplied by the caller.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AttributesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<Attribute>>{

	@Override
	protected String genNewXml(String defId, String nodeId, List<Attribute> list) {
		String xml = getXml(list);

		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();

		String nodeName = "attributes";
		String rtnXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);

		return rtnXml;
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml,String nodeId, List<Attribute> list) {
		String xml = getXml(list);
		String nodeName = "attributes";
		String rtnXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
		return rtnXml;
	}

	/**
	 * 获取节点设置的XML
	 * 
	 * @param attrList
	 * @return
	 */
	private String getXml(List<Attribute> attrList) {
		// A null or empty list gives an empty fragment, which is still handed to buildNewXml.
		if (BeanUtils.isEmpty(attrList)) {
			return "";
		}

		StringBuffer attributeBuilder = new StringBuffer();
		try {
			// The wrapper is written by hand so that the bpm namespace is declared once, on the
			// outer element.
			attributeBuilder.append("<bpm:attributes xmlns:bpm=\"").append("http://www.bpmhome.cn/bpm").append("\">");
			Attribute attr = null;
			XMLBuilder xmlBuilder = null;
			int size = attrList.size();
			for (int i = 0; i < size; i++) {
				attr = attrList.get(i);
				// Each attribute is built as its own small document and appended as text, so two
				// attributes yield a wrapper holding two bpm:attribute elements.
				xmlBuilder = XMLBuilder.create("bpm:attribute");
				xmlBuilder.a("name", attr.getName()).up();
				xmlBuilder.a("value", attr.getValue()).up();
				attributeBuilder.append(xmlBuilder.asString());
			}
			attributeBuilder.append("</bpm:attributes>");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return attributeBuilder.toString();
	}

}

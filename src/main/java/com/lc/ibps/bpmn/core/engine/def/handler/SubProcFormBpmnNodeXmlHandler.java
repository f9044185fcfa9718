/*
 * Writes the forms of a sub-process node into BPMN XML as one bpm:subProcessForm element.
 * genNewXml loads the stored XML by definition id. genNewXmlByBpmnXml builds the fragment and
 * passes it, the node id and the element name subProcessForm to BpmDefineXmlUtil.buildNewXml.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SubProcFormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IForm>> {

	@Override
    protected String genNewXml(String defId, String nodeId, List<IForm> formList) {
		IBpmDefine bpmDef = bpmDefineRepository.get(defId);
		String bpmnXml = bpmDef.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, formList);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IForm> formList) {
		String xml = getXml(formList);
		String nodeName = "subProcessForm";
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
	}
	
	private String getXml(List<IForm> list) {
		StringBuilder xml = new StringBuilder();
		// A null or empty list yields an empty string, not an empty wrapper element.
		if (BeanUtils.isEmpty(list)) {
			return xml.toString();
		}

		try {
			xml.append("<bpm:subProcessForm xmlns:bpm=\"").append("http://www.bpmhome.cn/bpm").append("\">");
			int size = list.size();
			// Forms are appended in list order, so two forms give the wrapper with two child
			// fragments from buildFormXml.
			for (int i = 0; i < size; i++) {
				IForm frm = list.get(i);
				xml.append(BpmDefineXmlUtil.buildFormXml(frm));
			}
			xml.append("</bpm:subProcessForm>");
		} catch (Exception e) {
			// An exception is logged, and whatever text was appended before it is still returned.
			logger.error(e.getMessage(), e);
		}
		return xml.toString();
	}

}

/*
 * Writes the process-wide global form into a definition's BPMN XML as bpm:globalForm. It loads the
 * stored XML by definition ID, or takes XML directly, and then reuses the node-form attribute
 * builder under a different element name.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程全局表单（bpm:globalForm）的XML构建
 * </pre>
 */
@Service
public class GlobalFormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IExtForm> {

	@Override
	protected String genNewXml(String defId, String nodeId, IExtForm form) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		return genNewXmlByBpmnXml(def.getBpmnXml(), nodeId, form);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IExtForm form) {
		// The attributes match bpm:form exactly, including prevHandler and postHandler, because
		// the argument is an IExtForm.
		String xml = FormBpmnNodeXmlHandler.buildFormXml("globalForm", form);
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, "globalForm");
	}
}

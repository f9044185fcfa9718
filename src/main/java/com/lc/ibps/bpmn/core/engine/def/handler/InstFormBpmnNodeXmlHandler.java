/*
 * Writes the process instance form into a definition's BPMN XML as bpm:instForm. It follows the
 * same load-then-merge path as the node-form handler, using the shared attribute builder.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程实例表单（bpm:instForm）的XML构建
 * </pre>
 */
@Service
public class InstFormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IForm> {

	@Override
	protected String genNewXml(String defId, String nodeId, IForm form) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		return genNewXmlByBpmnXml(def.getBpmnXml(), nodeId, form);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IForm form) {
		// The parameter is typed IForm, so prevHandler and postHandler are written only when the
		// runtime object happens to be an IExtForm.
		String xml = FormBpmnNodeXmlHandler.buildFormXml("instForm", form);
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, "instForm");
	}
}

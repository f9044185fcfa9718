/*
 * Builds the bpm:form fragment for one node and merges it into a process definition's BPMN XML.
 * The two entry points share one path: genNewXml loads the stored definition by ID and passes its
 * XML to genNewXmlByBpmnXml. genNewXmlByBpmnXml renders the form with buildFormXml and hands the
 * fragment, node ID and element name to BpmDefineXmlUtil.buildNewXml. buildFormXml is
 * package-visible so the global-form and instance-form handlers can reuse the same attribute
 * layout under their own element names.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：节点表单（bpm:form）的XML构建
 * </pre>
 */
@Service
public class FormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IExtForm> {

	@Override
	protected String genNewXml(String defId, String nodeId, IExtForm form) {
		// bpmDefineRepository comes from the base handler, and the returned definition is used
		// without a null check.
		IBpmDefine def = bpmDefineRepository.get(defId);
		return genNewXmlByBpmnXml(def.getBpmnXml(), nodeId, form);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IExtForm form) {
		// The element name here must match the one given to buildNewXml below, so that the
		// fragment and the element it replaces agree.
		String xml = buildFormXml("form", form);
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, "form");
	}

	/**
	 * 表单的XML：&lt;bpm:{elName} type="" name="" key="" version="" formValue="" editUrl="" .../&gt;，表单为空时返回空串
	 *
	 * @param elName 元素名（form、globalForm、instForm）
	 * @param form 表单
	 * @return XML
	 */
	static String buildFormXml(String elName, IForm form) {
		// An empty result still goes to buildNewXml, so the caller gets an empty fragment instead
		// of an exception.
		if (BeanUtils.isEmpty(form)) {
			return "";
		}
		try {
			// The bpm namespace is declared on the fragment's root so the bpm: prefix resolves
			// even though the fragment stands alone.
			XMLBuilder builder = XMLBuilder.create("bpm:" + elName).a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			// Only the type's key is stored, and a missing type is left to attr, which drops the
			// attribute.
			attr(builder, "type", form.getType() == null ? null : form.getType().getKey());
			attr(builder, "name", form.getName());
			attr(builder, "key", form.getKey());
			attr(builder, "version", form.getVersion());
			attr(builder, "formValue", form.getFormValue());
			attr(builder, "editUrl", form.getEditUrl());
			attr(builder, "mobileName", form.getMobileName());
			attr(builder, "mobileValue", form.getMobileValue());
			attr(builder, "mobileVersion", form.getMobileVersion());
			attr(builder, "mobileUrl", form.getMobileUrl());
			attr(builder, "templateId", form.getTemplateId());
			attr(builder, "templateName", form.getTemplateName());
			attr(builder, "parentFlowKey", form.getParentFlowKey());
			// The handler attributes exist only on IExtForm, so an IForm passed in by the
			// instance-form handler gets them only if its runtime object also implements IExtForm.
			if (form instanceof IExtForm) {
				attr(builder, "prevHandler", ((IExtForm) form).getPrevHandler());
				attr(builder, "postHandler", ((IExtForm) form).getPostHandler());
			}
			return builder.asString();
		} catch (Exception e) {
			// Builder failures are rethrown unchecked; the transition-rule builder instead logs
			// them and returns an empty string.
			throw new IllegalStateException(e);
		}
	}

	private static void attr(XMLBuilder builder, String name, Object value) {
		// Null values and values whose text is empty are left out entirely, so a name of "" writes
		// no name attribute, while a version of 0 becomes "0" and is kept.
		if (value != null && !"".equals(value.toString())) {
			builder.a(name, value.toString());
		}
	}
}

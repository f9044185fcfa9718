/*
 * Writes a process's business-object binding into BPMN XML as one bpm:boDefine element, merged
 * under the name boDefine by BpmDefineXmlUtil.buildNewXml. genNewXml fetches the stored XML and
 * reuses genNewXmlByBpmnXml, so both paths produce the same fragment.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Component;

@Component
public class BoBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<ProcBoDefine> {

	@Override
	protected String genNewXml(String procDefineId, String nodeId, ProcBoDefine boDefine) {
		IBpmDefine define = bpmDefineRepository.get(procDefineId);
		String bpmnXml = define.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml,nodeId,boDefine);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, ProcBoDefine boDefine) {
		String xml = getXml(boDefine);
		String nodeName = "boDefine";
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
	}

	private String getXml(ProcBoDefine boDefine) {
		String xml = "";
		// An empty ProcBoDefine yields an empty fragment.
		if (BeanUtils.isEmpty(boDefine)) {
			return "";
		}
		XMLBuilder builder = null;
		try {
			builder = XMLBuilder.create("bpm:boDefine");
			builder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			builder.a("boSaveMode", boDefine.getSaveType());
			builder.a("name", boDefine.getName());
			// The required flag and the version are converted with String.valueOf, so a required
			// binding is written as isRequired="true".
			builder.a("isRequired", String.valueOf(boDefine.isRequired()));
			builder.a("key", boDefine.getKey());
			builder.a("version", String.valueOf(boDefine.getVersion()));
			builder.up();
			xml = builder.asString();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return xml;
	}
}

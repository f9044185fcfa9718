/*
 * Base for automatic-task handlers whose setting arrives as a JSON string. genNewXml loads the
 * definition's stored BPMN XML and delegates to genNewXmlByBpmnXml, which each subclass supplies.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;

/**
 * 自动任务配置的XML构建处理类。
 *
 */
public abstract class AutoTaskBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<String>{

	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	protected String genNewXml(String defId, String nodeId, String json) {
		IBpmDefine bpmDef = bpmDefineRepository.get(defId);
		String bpmnXml = bpmDef.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, json);
	}
}

/*
 * Applies condition settings for one node to a process definition's BPMN XML through
 * DefTransFormUtil.converConditionXml. saveCondition loads the stored definition by id, converts
 * its XML, writes the result onto the definition's XML record and saves that record through the
 * BpmDefine domain bean. saveConditionByXml converts XML supplied by the caller and returns it
 * without saving anything.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

@org.springframework.stereotype.Service
@Transactional
public class BpmDefConditionServiceImpl implements BpmDefConditionService  {
	
	protected String bpmnXmlns = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	
	@Resource
	@Lazy
    private BpmDefineRepository bpmDefineRepository;
	@Resource
	@Lazy
	private BpmDefine bpmDefDomain;
	
	@Override
	public void saveCondition(String defId, String nodeId, Map<String, Object> map) throws Exception {
		BpmDefinePo bpmDef = bpmDefineRepository.get(defId);
		
		String bpmnXml =  bpmDef.getBpmnXml();
		
		bpmnXml = DefTransFormUtil.converConditionXml(nodeId, map, bpmnXml);
		
		// Only the XML record is changed and saved; the definition record itself is not written
		// here.
		BpmDefineXmlPo defData = bpmDef.getBpmDefineXmlPo();		
		defData.setBpmnXml(bpmnXml);
		
		bpmDefDomain.updateBpmXmlPo(defData);
	}
	
	@Override
	public String saveConditionByXml(String bpmnXml, String nodeId, Map<String, Object> map) throws Exception 
	{
		bpmnXml = DefTransFormUtil.converConditionXml(nodeId, map, bpmnXml);
		return bpmnXml;
	}
}

/*
 * Serialises a list of ProcFormOpinion settings into one bpm:formOpinions root, with a
 * bpm:formOpinion child per entry carrying name, nodeId and bpmOpinionHide. The fragment is merged
 * into the BPMN XML under the name formOpinions by BpmDefineXmlUtil.buildNewXml. genNewXml
 * supplies the stored XML, while genNewXmlByBpmnXml accepts XML from the caller.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FormOpinionsBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<ProcFormOpinion>>{

	@Override
	protected String genNewXml(String defId, String nodeId, List<ProcFormOpinion> formOpinionList) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, formOpinionList);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml,String nodeId,List<ProcFormOpinion> formOpinionList) {
        String xml = getXml(formOpinionList);
        
        String nodeName = "formOpinions";
        String rtnXml =  BpmDefineXmlUtil.buildNewXml(bpmnXml, xml,nodeId, nodeName);
        return rtnXml;
	}
	
    private String getXml(List<ProcFormOpinion> formOpinionList){
        String xml = "";
        // A null or empty list gives an empty fragment.
        if (BeanUtils.isEmpty(formOpinionList)) {
            return xml;
        }
        try {
        	XMLBuilder builder = XMLBuilder.create("bpm:formOpinions");
            builder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
            XMLBuilder build = null;
            for(ProcFormOpinion opinion : formOpinionList){
                // Each opinion becomes a child of the root builder; the attributes are set on the
                // child builder that e() returns.
                build = builder.e("bpm:formOpinion");
                build.a("name", opinion.getName())
                	 .a("nodeId", opinion.getNodeId())
                	 .a("bpmOpinionHide", opinion.getBpmOpinionHide() == null ? "true":opinion.getBpmOpinionHide().toString());
                builder.up();
            }
            xml = builder.asString();
        } catch (Exception e) {
            // The error is logged, and the empty string is returned.
            logger.error(e.getMessage(),e);
        }
        return xml;
    }
	
}

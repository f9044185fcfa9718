/*
 * Writes a node's sign rule into BPMN XML as a single bpm:signRule element under
 * extensionElements/signSetting. genNewXml fetches the stored definition XML by id.
 * genNewXmlByBpmnXml then builds the element from the rule and passes it to BpmDefineXmlUtil with
 * the signSetting path and the signRule path.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 会签设置。
 * 
 */
@Service
public class SignRulesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<SignRule> {

	@Override
	protected String genNewXml(String defId, String nodeId, SignRule rule) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, rule);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, SignRule rule) {
		// A null or empty rule leaves the XML untouched instead of writing an element.
		if (BeanUtils.isEmpty(rule)) {
			return bpmnXml;
		}
		String xml = getXml(rule);
		String xPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/signSetting");
		String xPathItem = StringUtil.build("*[id='", nodeId, "']/extensionElements/signSetting/signRule");
		return BpmDefineXmlUtil.buildNewXmlByXPath(bpmnXml, xml, xPath, xPathItem);
	}
	
	private String getXml(SignRule rule) {
		// The element is assembled as text with four attributes. decideType, voteType and
		// followMode use their enum keys and voteAmount is inserted as it is, so those three
		// getters must not return null.
		String xml = StringUtil.build("<bpm:signRule xmlns:bpm=\"", "http://www.bpmhome.cn/bpm", 
				"\" decideType=\"", rule.getDecideType().getKey(),
				"\" voteType=\"", rule.getVoteType().getKey(),
				"\" voteAmount=\"", rule.getVoteAmount(),
				"\" followMode=\"", rule.getFollowMode().getKey(),
				"\"/>");
		
		return xml;
	}
}

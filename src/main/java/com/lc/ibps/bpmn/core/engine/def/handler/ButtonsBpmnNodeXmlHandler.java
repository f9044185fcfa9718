/*
 * Turns a node's button list into a bpm:buttons element, with one bpm:button child per button, and
 * merges it into the BPMN XML under the name buttons. Optional fields are written only when
 * present. customPrompt and enableOperationTimes always receive a value, defaulting to N. Before
 * and after scripts become child elements holding CDATA.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ButtonsBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<Button>> {

	@Override
	protected String genNewXml(String defId, String nodeId, List<Button> buttons) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, buttons);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<Button> buttons) {
		String xml = getXml(buttons);
		String nodeName = "buttons";
		String rtnXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, xml, nodeId, nodeName);
		return rtnXml;
	}

	private String getXml(List<Button> buttons) {
		String xml = "";
		if (BeanUtils.isEmpty(buttons)) {
			return xml;
		}
		try {
			// The root builder is kept for the whole loop, and each button is added beneath it.
			XMLBuilder builder = XMLBuilder.create("bpm:buttons");
			builder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			XMLBuilder build = null;
			Button btn = null;
			int size = buttons.size();
			for (int i = 0; i < size; i++) {
				btn = buttons.get(i);
				// e() returns a builder for the new child, so the attributes below land on this
				// button rather than on the root.
				build = builder.e("bpm:button");
				build.a("name", btn.getName())
				   	 .a("alias", btn.getAlias());
				
				if(StringUtil.isNotBlank(btn.getCode())){
					build.a("code", btn.getCode());
				}
				
				// A blank prompt is written as "N"; for example, a button with no custom prompt
				// gets customPrompt="N".
				build.a("customPrompt",StringUtil.isNotBlank(btn.getCustomPrompt())?btn.getCustomPrompt():"N");
				
				if(StringUtil.isNotBlank(btn.getPromptMessage())){
					build.a("promptMessage", btn.getPromptMessage());
				}
				
				if(StringUtil.isNotBlank(btn.getApproveMode())){
					build.a("approveMode", btn.getApproveMode());
				}
				
				build.a("enableOperationTimes",StringUtil.isNotBlank(btn.getEnableOperationTimes())?btn.getEnableOperationTimes():"N");
				
				// Non-string fields are written with String.valueOf and are skipped when BeanUtils
				// reports them empty.
				if(BeanUtils.isNotEmpty(btn.getOperationTimes())){
					build.a("operationTimes", String.valueOf(btn.getOperationTimes()));
				}
				
				if(BeanUtils.isNotEmpty(btn.getBackHandMode())){
					build.a("backHandMode", String.valueOf(btn.getBackHandMode()));
				}
				
				if(BeanUtils.isNotEmpty(btn.getOpinionRequired())){
					build.a("opinionRequired", String.valueOf(btn.getOpinionRequired()));
				}
				
				if(BeanUtils.isNotEmpty(btn.getAttrs())){
					build.a("attrs", String.valueOf(btn.getAttrs()));
				}
				
				if (StringUtil.isNotBlank(btn.getBeforeScript())) {
					// The script text is wrapped as CDATA, so markup characters inside it need no
					// escaping.
					build.e("bpm:beforeScript").d(btn.getBeforeScript());
				}
				if (StringUtil.isNotBlank(btn.getAfterScript())) {
					build.e("bpm:afterScript").d(btn.getAfterScript());
				}
				builder.up();
			}
			xml = builder.asString();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return xml;
	}
}

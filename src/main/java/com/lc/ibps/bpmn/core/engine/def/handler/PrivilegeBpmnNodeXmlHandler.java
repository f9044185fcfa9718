/*
 * Rewrites a process definition's BPMN XML so that the node with the given id carries a
 * bpm:privilege element built from a list of privilege items. genNewXml loads the stored XML by
 * definition id and hands it to genNewXmlByBpmnXml. That method turns the items into an XML
 * fragment and passes it to BpmDefineXmlUtil along with a parent XPath and an item XPath.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 设置权限项。
 * 
 */
@Service
public class PrivilegeBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<PrivilegeItem>> {

	@Override
	protected String genNewXml(String defId, String nodeId, List<PrivilegeItem> privilegeList) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, privilegeList);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<PrivilegeItem> privilegeList) {
		String xml = getXml(privilegeList);
		
		// Both paths pick the element whose id attribute equals nodeId, which is inserted
		// verbatim. The first path names the signSetting container and the second names its
		// existing privilege child.
		String xPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/signSetting");
		String xPathItem = StringUtil.build("*[id='", nodeId, "']/extensionElements/signSetting/privilege");
			
		String rtnXml = BpmDefineXmlUtil.buildNewXmlByXPath(bpmnXml, xml, xPath, xPathItem);
		return rtnXml;
	}
	
	private String getXml(List<PrivilegeItem> privilegeList) {
		XMLBuilder xmlBuilder = null;
		try {
			// The root declares the bpm namespace itself, so every bpm: prefix in the fragment
			// resolves on its own.
			xmlBuilder = XMLBuilder.create("bpm:privilege")
					.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			// A null or empty list gives an empty string rather than an empty privilege element.
			if(BeanUtils.isEmpty(privilegeList)) {
				return "";
			}
			int size = privilegeList.size();
			for (int i = 0; i < size; i++) {
				PrivilegeItem item = privilegeList.get(i);
				
				// Each item becomes bpm:item with a mode attribute and a bpm:members child, and
				// the builder now points at members. The user rules are written there, and
				// up().up() returns to privilege so that the next item is a sibling.
				xmlBuilder = xmlBuilder
						.e("bpm:item")
						.a("mode", item.getPrivilegeMode().getKey())
						.e("bpm:members");
				
				UserAssignRuleParser.handXmlBulider(xmlBuilder, item.getUserRuleList());
				xmlBuilder = xmlBuilder.up().up();
			}
			
			String xml = xmlBuilder.asString();
			return xml;
		} catch (Exception e) {
			// Any exception is logged and an empty fragment is returned.
			logger.error(e.getMessage(), e);
		} 
		return "";
	}

}

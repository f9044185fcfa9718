/*
 * Inserts or updates one user script of a node in BPMN XML, matched by the script's type. The XML
 * is parsed with dom4j, and a bpm:userScripts container is created under the node's
 * extensionElements when it is absent. The script fragment is then applied inside that container
 * through an XPath that matches a userScript of the same type. The modified root element is
 * serialized back to a string.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service
public class UserScriptBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<UserScript> {

	@Override
	protected String genNewXml(String defId, String nodeId, UserScript userScript) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		return genNewXmlByBpmnXml(bpmnXml, nodeId, userScript);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, UserScript userScript) {
		// The type key serves both in the match XPath below and as the userScriptType attribute of
		// the new fragment.
		String eventType = userScript.getScriptType().getKey();

		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element root = doc.getRootElement();

		String xParentPath = StringUtil.build("*[id='", nodeId, "']/extensionElements");
		String xPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/userScripts");
		Element parentEl = BpmDefineXmlUtil.selectSingleElement(root, xParentPath);
		Element scriptsEl = BpmDefineXmlUtil.selectSingleElement(root, xPath);
		// The container must exist before handleNewXmlDomByXPath runs, because xPath points at it.
		// It is parsed as a separate document with its own bpm namespace, and its root is attached
		// to extensionElements.
		if (scriptsEl == null) {
			String scriptsXml = StringUtil.build("<bpm:userScripts xmlns:bpm=\"", "http://www.bpmhome.cn/bpm", "\"></bpm:userScripts>");
			Document scriptDom = Dom4jUtil.loadXml(scriptsXml);
			parentEl.add(scriptDom.getRootElement());
		}
		
		String scriptXML = getScriptXml(userScript);
		// For node Task1 and type key K this gives
		// *[id='Task1']/extensionElements/userScripts/userScript[userScriptType='K'].
		String xScriptPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/userScripts/userScript[userScriptType='", eventType, "']");
		BpmDefineXmlUtil.handleNewXmlDomByXPath(root, scriptXML, xPath, xScriptPath);
		// root.asXML() serializes the root element rather than the Document, so no XML declaration
		// is emitted.
		return root.asXML();

	}

	/**
	 * 获取脚本xml字符串。
	 * <pre>
	 * 脚本内容为空时返回空串，否则返回
	 * &lt;bpm:userScript userScriptType="..."&gt;&lt;bpm:content&gt;脚本信息&lt;/bpm:content&gt;&lt;/bpm:userScript&gt;
	 * </pre>
	 * 
	 * @param eventScript
	 * @return
	 */
	private String getScriptXml(UserScript eventScript) {
		String script = eventScript.getContent();
		// An empty script produces an empty fragment, which the caller still passes to
		// handleNewXmlDomByXPath.
		if (StringUtil.isEmpty(script)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<bpm:userScript xmlns:bpm=\"");
		builder.append("http://www.bpmhome.cn/bpm");
		builder.append("\" userScriptType=\"");
		builder.append(eventScript.getScriptType().getKey());
		// The script is wrapped in CDATA, so characters such as < and & in it need no escaping.
		builder.append("\"><bpm:content><![CDATA[");
		builder.append(script);
		builder.append("]]></bpm:content>");
		builder.append("</bpm:userScript>");
		return builder.toString();
	}

}

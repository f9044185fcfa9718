/*
 * Writes form-initialisation settings for every start, user-task and sign-task node of a
 * definition in one pass. genNewXml parses the stored BPMN XML with dom4j. For each such node
 * found in the document, it makes sure an extensionElements child and a bpm:formInitSetting child
 * exist. It then passes that node's generated initItem XML, or an empty string when the setting
 * map has no entry, to BpmDefineXmlUtil.handleNewXmlDomByXPath. The edited root element is
 * serialised back as the complete definition.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.BpmFormInit;
import com.lc.ibps.bpmn.api.model.define.FieldInitSetting;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service
public class FormInitBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<BpmFormInit> {

	@Override
	protected String genNewXml(String defId, String node, BpmFormInit formInit) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		String bpmnXml = def.getBpmnXml();
		Element root = updateRoot(defId, formInit, bpmnXml);
		return root.asXML();
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml,String nodeId, BpmFormInit formInit) {
		return bpmnXml;
	}

	/**
	 * 组装Document
	 * 
	 * @param defId
	 * @param formInit
	 * @param bpmnXml
	 * @return
	 */
	private Element updateRoot(String defId, BpmFormInit formInit, String bpmnXml) {
		// The node ids come from getNodeList, so only start, user-task and sign-task nodes are
		// visited.
		List<IBpmNodeDefine> list = super.getNodeList(defId);
		Map<String, FormInitItem> map = formInit.getFormInitItemMap();

		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element root = doc.getRootElement();

		for (IBpmNodeDefine nodeDef : list) {
			String nodeId = nodeDef.getNodeId();
			// Nodes without an entry in the map are still visited, with an empty fragment.
			boolean isContain = map.containsKey(nodeId);
			String xml = "";
			// 如果存在设置就组装XML，否则为""
			if (isContain) {
				xml = getFormInitXml(map.get(nodeId));
			}
			// 定位到节点的extensionElements节点
			Element elGrandParent = BpmDefineXmlUtil.elementByID(root, "*", nodeId);
			if (null == elGrandParent) {
				continue;
			}
			String extElName = "extensionElements";
			Element elParent = elGrandParent.element(extElName);
			if (null == elParent) {
				elParent = elGrandParent.addElement(extElName);
			}
			// The empty formInitSetting is created only once; it is parsed from a string so that
			// it carries the bpm namespace.
			if (elParent.element("formInitSetting") == null) {
				String propxml = StringUtil.build("<bpm:formInitSetting xmlns:bpm=\"", "http://www.bpmhome.cn/bpm", "\" />");
				Document tempDoc = Dom4jUtil.loadXml(propxml);
				elParent.add(tempDoc.getRootElement());
			}

			String xPath = StringUtil.build("*[id='", nodeId, "']/extensionElements/formInitSetting");
			// The item path picks out the initItem matching the form init's parentDefKey; for node
			// UserTask1 and key p1 it is
			// *[id='UserTask1']/extensionElements/formInitSetting/initItem[parentDefKey='p1'].
			String xPathItem = StringUtil.build("*[id='", nodeId, "']/extensionElements/formInitSetting/initItem[parentDefKey='", formInit.getParentDefKey(), "']");
			BpmDefineXmlUtil.handleNewXmlDomByXPath(root, xml, xPath, xPathItem);
		}

		return root;
	}


	/**
	 * formInitItem 转成XML
	 * 
	 * @param formInitItem
	 * @return
	 */
	private String getFormInitXml(FormInitItem formInitItem) {
		List<FieldInitSetting> showFieldsSettings = formInitItem.getShowFieldsSetting();
		List<FieldInitSetting> saveFieldsSettings = formInitItem.getSaveFieldsSetting();
		// With neither show nor save settings, the item is written as an empty string.
		if (BeanUtils.isEmpty(showFieldsSettings) && BeanUtils.isEmpty(saveFieldsSettings)) {
			return "";
		}
		try {
			XMLBuilder xmlBuilder = XMLBuilder.create("bpm:initItem").a("xmlns:bpm", "http://www.bpmhome.cn/bpm").a("parentDefKey", formInitItem.getParentDefKey());

			if (BeanUtils.isNotEmpty(showFieldsSettings)) {
				// Show-field settings go under bpm:prevSetting, and save-field settings go under
				// bpm:saveSetting.
				xmlBuilder = xmlBuilder.e("bpm:prevSetting");
				int size = showFieldsSettings.size();
				for (int i = 0; i < size; i++) {
					FieldInitSetting setting = showFieldsSettings.get(i);
					xmlBuilder = xmlBuilder.e("bpm:fieldSetting");
					// The result of this chain is discarded, so xmlBuilder still points at the new
					// fieldSetting element when the next line adds bpm:setting.
					xmlBuilder.a("fieldName", setting.getFieldName()).a("fieldDesc", setting.getFieldDesc()).a("boDefCode", setting.getBoDefCode()).a("sourceType", setting.getSourceType()).up();
					// The setting text is stored as CDATA; the two up() calls climb from
					// bpm:setting through fieldSetting back to the group element, ready for the
					// next field.
					xmlBuilder = xmlBuilder.e("bpm:setting").d(setting.getSetting()).up().up();
				}
				// This climbs back to initItem so that bpm:saveSetting becomes a sibling of
				// bpm:prevSetting.
				xmlBuilder = xmlBuilder.up();
			}

			if (BeanUtils.isNotEmpty(saveFieldsSettings)) {
				xmlBuilder = xmlBuilder.e("bpm:saveSetting");
				int size = saveFieldsSettings.size();
				for (int i = 0; i < size; i++) {
					FieldInitSetting setting = saveFieldsSettings.get(i);
					xmlBuilder = xmlBuilder.e("bpm:fieldSetting");
					xmlBuilder.a("fieldName", setting.getFieldName()).a("fieldDesc", setting.getFieldDesc()).a("boDefCode", setting.getBoDefCode()).a("sourceType", setting.getSourceType()).up();
					xmlBuilder = xmlBuilder.e("bpm:setting").d(setting.getSetting()).up().up();
				}
			}

			return xmlBuilder.asString();
		} catch (Exception e) {
			// On failure the error is logged, and the method falls through to return an empty
			// string.
			logger.error(e.getMessage(), e);
		}
		return "";
	}

}

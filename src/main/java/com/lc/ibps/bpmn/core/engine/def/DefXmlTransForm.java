/*
 * Carries settings from an old engine XML into a newly converted one. The process element's bpm:
 * extensions are copied first. Then every element of the new process that has an id matching one
 * in the old process gets its extensions copied, or, for a sequence flow, its condition. The new
 * document is changed in place and returned.
 */
package com.lc.ibps.bpmn.core.engine.def;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：重新发布（或更新）时，把旧引擎XML中的插件和设置（各元素扩展中的 bpm: 元素、连线条件）带到新引擎XML
 * </pre>
 */
@Service
public class DefXmlTransForm {

	/**
	 * 按元素ID把旧XML的设置带到新XML：同名的 bpm: 扩展元素以旧XML的为准（脚本任务的 bpm:script 以新XML的为准）；新XML的连线没有条件时沿用旧XML同一连线的条件
	 *
	 * @param oldDoc 旧引擎XML
	 * @param newDoc 新引擎XML（由设计XML转换）
	 * @return 新引擎XML
	 */
	public Document transform(Document oldDoc, Document newDoc) {
		Element oldProcess = oldDoc.getRootElement().element("process");
		Element newProcess = newDoc.getRootElement().element("process");
		// If either document has no process element, the new document comes back unchanged.
		if (oldProcess == null || newProcess == null) {
			return newDoc;
		}
		copyExtension(oldProcess, newProcess);
		Map<String, Element> oldElements = new HashMap<String, Element>();
		// IDs are gathered recursively, so elements inside embedded subprocesses are matched too.
		// A repeated id keeps the last element found.
		collect(oldProcess, oldElements);
		Map<String, Element> newElements = new HashMap<String, Element>();
		collect(newProcess, newElements);
		for (Map.Entry<String, Element> entry : newElements.entrySet()) {
			Element oldEl = oldElements.get(entry.getKey());
			if (oldEl == null) {
				continue;
			}
			Element newEl = entry.getValue();
			// For example, a userTask with id "n1" in both documents gets the old bpm: extensions,
			// while a sequenceFlow "f1" can only receive a condition.
			if ("sequenceFlow".equals(newEl.getName())) {
				copyCondition(oldEl, newEl);
			} else {
				copyExtension(oldEl, newEl);
			}
		}
		return newDoc;
	}

	private void collect(Element parent, Map<String, Element> map) {
		for (Element el : parent.elements()) {
			// An element without an id is not descended into, so any children it has are not
			// matched.
			if (el.attributeValue("id") != null && !"extensionElements".equals(el.getName())) {
				map.put(el.attributeValue("id"), el);
				collect(el, map);
			}
		}
	}

	private void copyExtension(Element oldEl, Element newEl) {
		Element oldExt = oldEl.element("extensionElements");
		if (oldExt == null) {
			return;
		}
		Element newExt = newEl.element("extensionElements");
		if (newExt == null) {
			// The copy keeps the old element's name and attributes but starts empty. It is
			// inserted as the first child, ahead of the element's other content.
			newExt = oldExt.createCopy();
			newExt.clearContent();
			newEl.elements().add(0, newExt);
		}
		List<Element> copies = new ArrayList<Element>();
		for (Element child : oldExt.elements()) {
			// Only children in the bpm namespace are carried over; standard BPMN extension
			// children of the new XML stay as they are.
			if (!DefaultDefTransform.BPM_NS.equals(child.getNamespaceURI())) {
				continue;
			}
			List<Element> same = newExt.elements(child.getQName());
			if ("script".equals(child.getName()) && !same.isEmpty()) {// 新设计的脚本为准
				continue;
			}
			for (Element el : same) {
				newExt.remove(el);
			}
			// Copies are collected and added after the loop. A same-named bpm: element in the new
			// XML is removed first, so the old one replaces it rather than being added next to it.
			copies.add(child.createCopy());
		}
		for (Element copy : copies) {
			newExt.add(copy);
		}
	}

	private void copyCondition(Element oldFlow, Element newFlow) {
		Element oldCondition = oldFlow.element("conditionExpression");
		// The condition is carried over only when the new flow has none, the old flow has one, and
		// both flows point to the same targetRef. An old flow without a targetRef is compared as
		// the empty string.
		if (newFlow.element("conditionExpression") != null || oldCondition == null
				|| !oldFlow.attributeValue("targetRef", "").equals(newFlow.attributeValue("targetRef"))) {
			return;
		}
		Element ruleData = oldFlow.element("conditionRuleData");
		// The old condition text and ruleType are passed on, with the rule data text, or null when
		// the old flow has no conditionRuleData.
		DefTransFormUtil.setCondition(newFlow, oldCondition.getText(), oldFlow.attributeValue("ruleType"),
				ruleData == null ? null : ruleData.getText());
	}
}

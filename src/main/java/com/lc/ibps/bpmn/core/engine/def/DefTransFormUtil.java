/*
 * Rewrites the conditions on sequence flows in engine XML. converConditionXml parses the XML and
 * finds every sequenceFlow whose sourceRef is the given node, at any depth. It looks up each
 * flow's condition by target node ID, then by flow ID, and hands it to setCondition. setCondition
 * clears old condition data and writes a new conditionExpression, plus rule data for rule
 * conditions. DefaultDefTransform also calls setCondition when it copies flows from design XML.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ConditionBranchType;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 
 * <pre> 
 * 描述：引擎XML转换的工具：连线条件的写入
 * </pre>
 */
public class DefTransFormUtil {

	public static final String BPMN_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * 把网关（或任意节点）出线的条件写入引擎XML。
	 * <pre>
	 * map 的键为出线的目标节点ID（或连线ID），值为条件：文本（表达式），或 {value: 表达式, type: "rule", rules: 规则JSON}。
	 * 该节点出线原有的条件被替换，没有条件（或条件为空）的出线去掉条件。
	 * </pre>
	 *
	 * @param nodeId 节点ID
	 * @param map 条件
	 * @param bpmnXml 引擎XML
	 * @return 新的引擎XML
	 */
	@SuppressWarnings("unchecked")
	public static String converConditionXml(String nodeId, Map<String, Object> map, String bpmnXml) {
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		for (Element flow : findSequenceFlows(doc.getRootElement(), nodeId)) {
			Object condition = null;
			if (map != null) {
				// The target node ID wins; the flow's own id is tried only when the map has no key
				// for targetRef. A key present with a null value still counts and clears the
				// condition.
				condition = map.containsKey(flow.attributeValue("targetRef")) ? map.get(flow.attributeValue("targetRef"))
						: map.get(flow.attributeValue("id"));
			}
			// Map conditions carry value, type and rules. Anything else is converted with toString
			// and treated as a plain expression.
			if (condition instanceof Map) {
				Map<String, Object> conditionMap = (Map<String, Object>) condition;
				setCondition(flow, toStr(conditionMap.get("value")), toStr(conditionMap.get("type")),
						toStr(conditionMap.get("rules")));
			} else {
				// A null condition, from a null map or no matching key, reaches setCondition as
				// null and removes the flow's existing condition.
				setCondition(flow, toStr(condition), null, null);
			}
		}
		// Returns the whole document serialized again; the input string itself is not changed.
		return doc.asXML();
	}

	private static String toStr(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * Depth-first walk that does not descend into a matching sequenceFlow, so flows inside
	 * subprocesses are found too. sourceRef must not be null, or equals throws.
	 */
	private static List<Element> findSequenceFlows(Element root, String sourceRef) {
		List<Element> result = new java.util.ArrayList<Element>();
		for (Element el : root.elements()) {
			if ("sequenceFlow".equals(el.getName()) && sourceRef.equals(el.attributeValue("sourceRef"))) {
				result.add(el);
			} else {
				result.addAll(findSequenceFlows(el, sourceRef));
			}
		}
		return result;
	}

	/**
	 * 设置连线的条件：&lt;conditionExpression xsi:type="tFormalExpression"&gt;${表达式}&lt;/conditionExpression&gt;，
	 * 规则条件另有属性 ruleType="rule" 和 &lt;conditionRuleData&gt;规则JSON&lt;/conditionRuleData&gt;；表达式为空时去掉条件
	 *
	 * @param flow 连线元素
	 * @param value 表达式（可不带 ${}）
	 * @param ruleType 条件类型（rule 或空）
	 * @param rules 规则JSON
	 */
	public static void setCondition(Element flow, String value, String ruleType, String rules) {
		// Old conditions, rule data and the ruleType attribute are removed first. Repeated calls
		// therefore replace rather than accumulate, and a blank value leaves the flow
		// unconditional.
		removeChildren(flow, "conditionExpression");
		removeChildren(flow, "conditionRuleData");
		if (flow.attribute("ruleType") != null) {
			flow.remove(flow.attribute("ruleType"));
		}
		if (StringUtil.isBlank(value)) {
			return;
		}
		String expr = value.trim();
		// Example: a>1 becomes ${a>1}, while ${a>1} and #{a>1} are kept as they are after
		// trimming.
		if (!expr.startsWith("${") && !expr.startsWith("#{")) {
			expr = StringUtil.build("${", expr, "}");
		}
		// The condition is written in the BPMN namespace with xsi:type tFormalExpression and the
		// expression in CDATA, so characters such as < need no escaping.
		Element condition = flow.addElement(QName.get("conditionExpression", Namespace.get(BPMN_NS)));
		condition.addAttribute(QName.get("type", Namespace.get("xsi", XSI_NS)), "tFormalExpression");
		condition.addCDATA(expr);
		// Rule data is written only when the type equals the RULE key. A null rules string becomes
		// an empty CDATA section.
		if (ConditionBranchType.RULE.getKey().equals(ruleType)) {
			flow.addAttribute("ruleType", ruleType);
			flow.addElement(QName.get("conditionRuleData", Namespace.get(BPMN_NS))).addCDATA(rules == null ? "" : rules);
		}
	}

	private static void removeChildren(Element parent, String name) {
		for (Element child : parent.elements(name)) {
			parent.remove(child);
		}
	}
}

/*
 * Converts user assignment rules between DOM elements, XMLBuilder output and JSON-style maps.
 * parse reads bpm:rule children and handXmlBulider writes the same shape back. handleMaps and
 * getUserAssignRuleForMap make the map round trip, and parseJson applies the latter to a JSON
 * array string. Each calc is held as a UserCalcPluginContext whose define's props map carries its
 * settings, and both writers read that map. Elements are matched by local name, so any namespace
 * prefix reads alike.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcPluginContext;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcPluginDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.OutputKeys;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * <pre> 
 * 描述：人员规则在XML、JSON与对象之间的转换。
 * XML：&lt;bpm:rule name="" groupNo="1"&gt;&lt;bpm:description/&gt;&lt;bpm:condition/&gt;&lt;bpm:calc pluginType="user" source="spec" ids="" .../&gt;...&lt;/bpm:rule&gt;；
 * JSON：[{"name":"","description":"","condition":"","groupNo":1,"calcs":[{"pluginType":"user","source":"spec","ids":"",...}]}]
 * </pre>
 */
public class UserAssignRuleParser {

	private static final String SCRIPT = "script";

	private UserAssignRuleParser() {
	}

	/**
	 * 解析元素下的人员规则（bpm:rule 子元素）
	 *
	 * @param element 规则的父元素（bpm:userAssign、bpm:members ...）
	 * @return 人员规则
	 */
	public static List<UserAssignRule> parse(Element element) {
		List<UserAssignRule> rules = new ArrayList<UserAssignRule>();
		for (Element ruleEl : getChildElements(element, "rule")) {
			UserAssignRule rule = new UserAssignRule();
			rule.setName(ruleEl.getAttribute("name"));
			String groupNo = ruleEl.getAttribute("groupNo");
			// A missing groupNo attribute reads as the empty string, so it defaults to 1; a
			// non-numeric value makes parseInt throw NumberFormatException.
			rule.setGroupNo(groupNo.isEmpty() ? 1 : Integer.parseInt(groupNo));
			// Children are matched by local name, so description, condition and calc may appear in
			// any order; unknown children are skipped, and a repeated description or condition
			// overwrites the earlier one.
			for (Element child : getChildElements(ruleEl, null)) {
				String name = localName(child);
				if ("description".equals(name)) {
					rule.setDescription(child.getTextContent());
				} else if ("condition".equals(name)) {
					rule.setCondition(child.getTextContent());
				} else if ("calc".equals(name)) {
					UserCalcPluginContext context = new UserCalcPluginContext(null);
					context.parse(child);
					rule.getCalcPluginContextList().add(context);
				}
			}
			rules.add(rule);
		}
		return rules;
	}

	/**
	 * 把人员规则写到构建器当前元素下（构建器位置不变）
	 *
	 * @param xmlBuilder 规则的父元素
	 * @param rules 人员规则，可为空
	 */
	public static void handXmlBulider(XMLBuilder xmlBuilder, List<UserAssignRule> rules) {
		if (rules == null) {
			return;
		}
		for (UserAssignRule rule : rules) {
			// e() returns a builder for the new child, so ruleBuilder moves down while xmlBuilder
			// stays on the parent, which lets the loop append sibling rules. A null name is
			// written as an empty attribute.
			XMLBuilder ruleBuilder = xmlBuilder.e("bpm:rule").a("name", nvl(rule.getName())).a("groupNo", String.valueOf(rule.getGroupNo()));
			// A null description or condition produces no element, while an empty string still
			// produces an empty one.
			if (rule.getDescription() != null) {
				ruleBuilder.e("bpm:description").t(rule.getDescription());
			}
			if (rule.getCondition() != null) {
				ruleBuilder.e("bpm:condition").t(rule.getCondition());
			}
			for (IBpmPluginContext context : rule.getCalcPluginContextList()) {
				XMLBuilder calcBuilder = ruleBuilder.e("bpm:calc");
				// Each prop becomes an attribute, in the props map's iteration order, except
				// script, which becomes text content; the cast assumes every calc context carries
				// a UserCalcPluginDefine.
				for (Map.Entry<String, String> entry : ((UserCalcPluginDefine) context.getBpmPluginDefine()).getProps().entrySet()) {
					if (SCRIPT.equals(entry.getKey())) {
						calcBuilder.t(nvl(entry.getValue()));
					} else {
						calcBuilder.a(entry.getKey(), nvl(entry.getValue()));
					}
				}
			}
		}
	}

	/**
	 * 人员规则转为JSON对象
	 */
	public static List<Map<String, Object>> handleMaps(List<UserAssignRule> rules) {
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		for (UserAssignRule rule : rules) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("name", rule.getName());
			map.put("description", rule.getDescription());
			map.put("condition", rule.getCondition());
			map.put("groupNo", rule.getGroupNo());
			List<Map<String, String>> calcs = new ArrayList<Map<String, String>>();
			for (IBpmPluginContext context : rule.getCalcPluginContextList()) {
				// The props are copied into a new map, so the JSON map does not share the define's
				// map.
				calcs.add(new LinkedHashMap<String, String>(((UserCalcPluginDefine) context.getBpmPluginDefine()).getProps()));
			}
			map.put("calcs", calcs);
			maps.add(map);
		}
		return maps;
	}

	/**
	 * JSON对象转为人员规则
	 */
	@SuppressWarnings("unchecked")
	public static UserAssignRule getUserAssignRuleForMap(Map<String, Object> map) {
		UserAssignRule rule = new UserAssignRule();
		rule.setName(map.get("name") == null ? null : map.get("name").toString());
		rule.setDescription(map.get("description") == null ? null : map.get("description").toString());
		rule.setCondition(map.get("condition") == null ? null : map.get("condition").toString());
		Object groupNo = map.get("groupNo");
		// groupNo may arrive as a number or a string: 2 and "2" both give 2, and null or "" give
		// 1.
		rule.setGroupNo(groupNo == null || groupNo.toString().isEmpty() ? 1 : Integer.parseInt(groupNo.toString()));
		Object calcs = map.get("calcs");
		// A calcs value that is not a list is ignored, leaving the rule with no calcs.
		if (calcs instanceof List) {
			for (Map<String, Object> calc : (List<Map<String, Object>>) calcs) {
				UserCalcPluginDefine define = new UserCalcPluginDefine();
				for (Map.Entry<String, Object> entry : calc.entrySet()) {
					// Null values are dropped and the rest are stored as strings, so
					// {"ids":null,"source":"spec"} yields props holding only source.
					if (entry.getValue() != null) {
						define.getProps().put(entry.getKey(), entry.getValue().toString());
					}
				}
				rule.getCalcPluginContextList().add(new UserCalcPluginContext(define));
			}
		}
		return rule;
	}

	/**
	 * JSON（规则数组）转为人员规则，空串时为空表
	 */
	@SuppressWarnings("unchecked")
	public static List<UserAssignRule> parseJson(String json) {
		List<UserAssignRule> rules = new ArrayList<UserAssignRule>();
		if (json == null || json.trim().isEmpty()) {
			return rules;
		}
		for (Map<String, Object> map : (List<Map<String, Object>>) (List<?>) JacksonUtil.getDTOList(json, Map.class)) {
			rules.add(getUserAssignRuleForMap(map));
		}
		return rules;
	}

	/**
	 * 直接子元素，localName 为 null 时取全部
	 */
	public static List<Element> getChildElements(Element element, String localName) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct children are scanned, text and comment nodes are skipped, and a null
			// localName accepts every element child.
			if (node instanceof Element && (localName == null || localName.equals(localName(node)))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/** 元素的本地名（不带前缀） */
	public static String localName(Node node) {
		// Documents parsed without namespace awareness have no local name, so the prefix is cut
		// from the node name: "bpm:rule" gives "rule", and a name with no colon gives indexOf -1,
		// start 0, the whole name.
		if (node.getLocalName() != null) {
			return node.getLocalName();
		}
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	/** 构建器生成的XML（不带XML声明） */
	public static String asString(XMLBuilder xmlBuilder) {
		Properties properties = new Properties();
		properties.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
		try {
			return xmlBuilder.asString(properties);
		} catch (Exception e) {
			// Checked serialization failures are rethrown unchecked, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
	}
}

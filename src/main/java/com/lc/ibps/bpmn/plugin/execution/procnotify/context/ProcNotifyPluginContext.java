/*
 * Parses and serializes the process-notification plugin, which lists message types and recipient
 * rules per event type. XML and JSON are both read into NotifyItems, grouped under one NotifyVo
 * per EventType in a ProcNotifyPluginDefine. getPluginXml and getJson walk that map back out, one
 * entry per item. Recipient rules go through UserAssignRuleParser, and getUserQueryPluginClass
 * points user queries at UserAssignPlugin.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.context;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.bpmn.plugin.task.userassign.runtime.UserAssignPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 
 * <pre> 
 * 描述：流程通知插件上下文（流程或节点上）。JSON：[{"eventType":"endEvent","msgTypes":"inner,mail","rules":[人员规则]}]；
 * XML：&lt;bpm:procNotify&gt;&lt;bpm:notify eventType="endEvent" msgTypes="inner"&gt;&lt;bpm:rule .../&gt;&lt;/bpm:notify&gt;&lt;/bpm:procNotify&gt;
 * </pre>
 */
@Component
@Scope("prototype")
public class ProcNotifyPluginContext extends AbstractBpmPluginContext implements IUserQueryPluginContext {

	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		ProcNotifyPluginDefine define = new ProcNotifyPluginDefine();
		// Several notify elements with the same eventType append to the same NotifyVo, in document
		// order.
		for (Element notifyEl : UserAssignRuleParser.getChildElements(element, "notify")) {
			NotifyItem item = new NotifyItem();
			// getAttribute returns an empty string when the attribute is missing, so an absent
			// msgTypes becomes "".
			item.setMessageTypes(notifyEl.getAttribute("msgTypes"));
			item.setUserAssignRules(UserAssignRuleParser.parse(notifyEl));
			define.getNotifyVo(eventType(notifyEl.getAttribute("eventType"))).getNotifyItemList().add(item);
		}
		return define;
	}

	@Override
	@SuppressWarnings("unchecked")
	public IBpmPluginDefine parsePlugin(String pluginJson) {
		ProcNotifyPluginDefine define = new ProcNotifyPluginDefine();
		if (pluginJson == null || pluginJson.trim().isEmpty()) {
			return define;
		}
		for (Map<String, Object> map : (List<Map<String, Object>>) (List<?>) JacksonUtil.getDTOList(pluginJson, Map.class)) {
			NotifyItem item = new NotifyItem();
			item.setMessageTypes(map.get("msgTypes") == null ? "" : map.get("msgTypes").toString());
			Object rules = map.get("rules");
			// rules is turned back into a JSON string for parseJson, and a missing key gives an
			// empty rule list.
			item.setUserAssignRules(UserAssignRuleParser.parseJson(rules == null ? null : JacksonUtil.toJsonString(rules)));
			// An absent or unknown eventType falls back to END_EVENT.
			define.getNotifyVo(eventType((String) map.get("eventType"))).getNotifyItemList().add(item);
		}
		return define;
	}

	@Override
	public String getPluginXml() {
		ProcNotifyPluginDefine define = (ProcNotifyPluginDefine) getBpmPluginDefine();
		// No event settings gives an empty string rather than an empty container element.
		if (define == null || define.getNotifyVoMap().isEmpty()) {
			return "";
		}
		try {
			// The root declares the bpm prefix with BPM_NS, so the prefixed children resolve to
			// that namespace.
			XMLBuilder xmlBuilder = XMLBuilder.create("bpm:procNotify").a("xmlns:bpm", BPM_NS);
			for (NotifyVo notifyVo : define.getNotifyVoMap().values()) {
				for (NotifyItem item : notifyVo.getNotifyItemList()) {
					// Items are written grouped by event in map order, so reading them back
					// rebuilds the same grouping and order.
					XMLBuilder notifyBuilder = xmlBuilder.e("bpm:notify").a("eventType", notifyVo.getEventType().getKey())
							.a("msgTypes", item.getMessageTypes() == null ? "" : item.getMessageTypes());
					UserAssignRuleParser.handXmlBulider(notifyBuilder, item.getUserAssignRules());
				}
			}
			return UserAssignRuleParser.asString(xmlBuilder);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getJson() {
		ProcNotifyPluginDefine define = (ProcNotifyPluginDefine) getBpmPluginDefine();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null define gives an empty string rather than JSON.
		if (define == null) {
			return "";
		}
		for (NotifyVo notifyVo : define.getNotifyVoMap().values()) {
			for (NotifyItem item : notifyVo.getNotifyItemList()) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				// Each item becomes its own object, so an event with two items gives two entries
				// carrying the same eventType.
				map.put("eventType", notifyVo.getEventType().getKey());
				map.put("msgTypes", item.getMessageTypes());
				map.put("rules", UserAssignRuleParser.handleMaps(item.getUserAssignRules()));
				list.add(map);
			}
		}
		return JacksonUtil.toJsonString(list);
	}

	@Override
	public Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass() {
		return UserAssignPlugin.class;
	}

	/** 事件类型，未知或为空时为流程结束事件 */
	private static EventType eventType(String key) {
		for (EventType type : EventType.values()) {
			// A null key matches nothing, because equals on a real key returns false, so it maps
			// to END_EVENT.
			if (type.getKey().equals(key)) {
				return type;
			}
		}
		return EventType.END_EVENT;
	}
}

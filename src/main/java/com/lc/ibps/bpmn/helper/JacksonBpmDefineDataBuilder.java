/*
 * Turns a parsed process definition into the map, and the JSON string, that the designer edits.
 * build serializes buildMap. buildMap pairs a global section built from the definition's extension
 * data with the node list from JacksonBpmDefineNodeBuilder. Every map is a LinkedHashMap, so keys
 * serialize in insertion order. Absent business objects, opinions, variables and notify settings
 * become empty maps or lists rather than nulls.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.helper.data.JacksonBpmDefineCommonBuilder;
import com.lc.ibps.bpmn.helper.data.JacksonBpmDefineNodeBuilder;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：由流程定义生成流程设计器的设置数据：{global: {...}, nodes: [...]}，
 * 全局部分为 id、name、bo、globalForm、instForm、formOpinions、attributes（属性名 -> 值）、variables、procNotify，
 * 节点部分由 JacksonBpmDefineNodeBuilder 生成；JacksonBpmDefineSettinglBuilder 解析同一格式。
 * </pre>
 */
public class JacksonBpmDefineDataBuilder {

	/**
	 * 设计器的设置数据（JSON）。
	 *
	 * @param defId 流程定义ID
	 * @param procDef 流程定义
	 * @return JSON
	 */
	public static String build(String defId, IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		// Gives the same content as buildMap, serialized in one step.
		return JacksonUtil.toJsonString(buildMap(defId, procDef));
	}

	/**
	 * 设计器的设置数据。
	 *
	 * @param defId 流程定义ID
	 * @param procDef 流程定义
	 * @return 设置数据
	 */
	public static Map<String, Object> buildMap(String defId, IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("global", buildGlobal(defId, procDef));
		// The two trailing arguments are passed as null when the whole definition is built.
		data.put("nodes", JacksonBpmDefineNodeBuilder.buildNodes(defId, procDef.getBpmNodeDefineList(), null, null));
		return data;
	}

	/**
	 * 表单可用的流程变量（JSON数组：name、key、dataType、defaultVal、description、required、nodeId）。
	 *
	 * @param procDef 流程定义
	 * @return JSON
	 */
	public static String buildFormVars(IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		// The extension is cast to the concrete BpmProcExtendDefine, so a definition with another
		// extension type fails with ClassCastException.
		BpmProcExtendDefine ext = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
		return JacksonUtil.toJsonString(buildVariables(ext.getVarList()));
	}

	private static Map<String, Object> buildGlobal(String defId, IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		BpmProcExtendDefine ext = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
		Map<String, Object> global = new LinkedHashMap<String, Object>();
		global.put("id", procDef.getProcDefineKey());
		global.put("name", procDef.getProcDefineName());
		global.put("bo", buildBo(ext.getBoDefine()));
		// Both forms go through the same builder and differ only in the type string, flow or inst.
		global.put("globalForm", JacksonBpmDefineCommonBuilder.buildFlowForm(defId, null, "flow", ext.getGlobalForm()));
		global.put("instForm", JacksonBpmDefineCommonBuilder.buildFlowForm(defId, null, "inst", ext.getInstForm()));
		global.put("formOpinions", buildFormOpinions(ext.getFormOpinionList()));
		global.put("attributes", buildAttributes(defId, ext));
		global.put("variables", buildVariables(ext.getVarList()));
		global.put("procNotify", buildProcNotify(ext));
		return global;
	}

	private static Map<String, Object> buildBo(ProcBoDefine bo) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// A definition without a business object yields {} rather than null.
		if (bo == null) {
			return map;
		}
		map.put("key", bo.getKey());
		map.put("name", bo.getName());
		map.put("version", bo.getVersion());
		// required is written as a boolean; the settings reader defaults it to false when it is
		// absent.
		map.put("required", bo.isRequired());
		map.put("saveType", bo.getSaveType());
		return map;
	}

	private static List<Map<String, Object>> buildFormOpinions(List<ProcFormOpinion> opinions) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// No opinions gives an empty array.
		if (BeanUtils.isEmpty(opinions)) {
			return list;
		}
		for (ProcFormOpinion opinion : opinions) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("name", opinion.getName());
			map.put("nodeId", opinion.getNodeId());
			map.put("bpmOpinionHide", opinion.getBpmOpinionHide());
			list.add(map);
		}
		return list;
	}

	/**
	 * 流程属性：扩展属性，以及定义的描述、图标。
	 */
	private static Map<String, Object> buildAttributes(String defId, BpmProcExtendDefine ext) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Extension attributes become plain name-value pairs, and a later attribute with the same
		// name overwrites an earlier one.
		if (ext.getExtendAttributes() != null) {
			for (Attribute attribute : ext.getExtendAttributes().toList()) {
				map.put(attribute.getName(), attribute.getValue());
			}
		}
		// A blank defId skips the database read, so the map holds only extension attributes. A
		// stored definition adds description, icon and iconBgColor, which overwrite any extension
		// attributes with those names.
		BpmDefinePo define = StringUtil.isBlank(defId) ? null : AppUtil.getBean(BpmDefineRepository.class).get(defId);
		if (define != null) {
			map.put("description", define.getDesc());
			map.put("icon", define.getIcon());
			map.put("iconBgColor", define.getIconBgColor());
		}
		return map;
	}

	private static List<Map<String, Object>> buildVariables(List<IBpmVariableDefine> vars) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each variable becomes a map with seven keys in a fixed order; no variables gives an
		// empty array.
		if (BeanUtils.isEmpty(vars)) {
			return list;
		}
		for (IBpmVariableDefine var : vars) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("name", var.getName());
			map.put("key", var.getKey());
			map.put("dataType", var.getDataType());
			map.put("defaultVal", var.getDefaultVal());
			map.put("description", var.getDescription());
			map.put("required", var.isRequired());
			map.put("nodeId", var.getNodeId());
			list.add(map);
		}
		return list;
	}

	@SuppressWarnings("rawtypes")
	private static List<Map> buildProcNotify(BpmProcExtendDefine ext) {
		ProcNotifyPluginContext context = (ProcNotifyPluginContext) ext.getBpmPluginContext(ProcNotifyPluginContext.class);
		// Notification settings are held as a JSON string in the plugin context; a missing context
		// or blank JSON gives an empty array.
		if (context == null || StringUtil.isBlank(context.getJson())) {
			return new ArrayList<Map>();
		}
		// The stored JSON is parsed back into a list of maps, so it is embedded as structured data
		// and not as a quoted string.
		return JacksonUtil.getDTOList(context.getJson(), Map.class);
	}
}

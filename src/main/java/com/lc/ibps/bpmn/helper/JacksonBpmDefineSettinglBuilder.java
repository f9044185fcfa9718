/*
 * Parses the designer's settings JSON back into a BpmDefineSetting. build normalizes the top-level
 * map so that global and nodes always exist. It then builds the global part here and hands the
 * whole map to JacksonBpmDefineNodeSettinglBuilder for the nodes. Absent fields take defaults: no
 * business object, empty opinion and variable lists, the string data type and false for required
 * flags.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.helper.setting.JacksonBpmDefineCommonSettinglBuilder;
import com.lc.ibps.bpmn.helper.setting.JacksonBpmDefineNodeSettinglBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：解析流程设计器的设置JSON：{global: {id, bo, globalForm, instForm, formOpinions, attributes, variables, procNotify}, nodes: [...]}
 * （与 JacksonBpmDefineDataBuilder 生成的数据同一格式）。
 * </pre>
 */
public class JacksonBpmDefineSettinglBuilder {

	/**
	 * 解析设置JSON。
	 *
	 * @param json 设置JSON
	 * @return 设置
	 */
	@SuppressWarnings("unchecked")
	public static BpmDefineSetting build(String json) {
		Map<String, Object> settingMap = JacksonUtil.toMap(json);
		// When toMap returns null, the input is treated as {}, so the result still has empty
		// global and node parts.
		if (settingMap == null) {
			settingMap = new HashMap<String, Object>();
		}
		Map<String, Object> globalMap = (Map<String, Object>) settingMap.get("global");
		if (globalMap == null) {
			globalMap = new HashMap<String, Object>();
			// The empty global map is also put back into settingMap, so the node builder sees the
			// same normalized map.
			settingMap.put("global", globalMap);
		}
		if (settingMap.get("nodes") == null) {
			// nodes defaults to an empty list before the node builder reads it.
			settingMap.put("nodes", new ArrayList<Map<String, Object>>());
		}
		BpmDefineSetting setting = new BpmDefineSetting();
		setting.setGlobal(buildGlobal(globalMap));
		setting.setNodes(JacksonBpmDefineNodeSettinglBuilder.buildNodes(settingMap));
		return setting;
	}

	@SuppressWarnings("unchecked")
	private static BpmDefineGlobal buildGlobal(Map<String, Object> globalMap) {
		BpmDefineGlobal global = new BpmDefineGlobal();
		global.setId(MapUtil.getString(globalMap, "id"));
		global.setBo(buildBo((Map<String, Object>) globalMap.get("bo")));
		// The global form is cast to IExtForm, while the instance form is kept as a plain IForm.
		global.setGlobalForm((IExtForm) JacksonBpmDefineCommonSettinglBuilder.getForm(globalMap, "globalForm"));
		IForm instForm = JacksonBpmDefineCommonSettinglBuilder.getForm(globalMap, "instForm");
		global.setInstForm(instForm);
		global.setFormOpinionList(buildFormOpinions((List<Map<String, Object>>) globalMap.get("formOpinions")));
		global.setAttributes(JacksonBpmDefineCommonSettinglBuilder.getAttributes(globalMap));
		global.setVariables(buildVariables((List<Map<String, Object>>) globalMap.get("variables")));
		Object procNotify = globalMap.get("procNotify");
		// procNotify is stored as a JSON string. A string value is kept as it is; a list or map,
		// as written by JacksonBpmDefineDataBuilder, is serialized back; an empty value leaves it
		// unset.
		if (BeanUtils.isNotEmpty(procNotify)) {
			global.setProcNotify(procNotify instanceof String ? (String) procNotify : JacksonUtil.toJsonString(procNotify));
		}
		return global;
	}

	private static ProcBoDefine buildBo(Map<String, Object> boMap) {
		// A missing map, or a missing or empty key, means no business object, so the {} written by
		// the data builder maps back to null.
		if (BeanUtils.isEmpty(boMap) || BeanUtils.isEmpty(boMap.get("key"))) {
			return null;
		}
		ProcBoDefine bo = new ProcBoDefine();
		bo.setKey(MapUtil.getString(boMap, "key"));
		bo.setName(MapUtil.getString(boMap, "name"));
		bo.setVersion(MapUtil.get(boMap, "version", Integer.class, null));
		bo.setRequired(MapUtil.get(boMap, "required", Boolean.class, false));
		// saveType defaults to table, and the saveTable flag is true only for exactly table; any
		// other value gives false.
		String saveType = MapUtil.getString(boMap, "saveType", "table");
		bo.setSaveType(saveType);
		bo.setSaveTable("table".equals(saveType));
		return bo;
	}

	private static List<ProcFormOpinion> buildFormOpinions(List<Map<String, Object>> list) {
		List<ProcFormOpinion> opinions = new ArrayList<ProcFormOpinion>();
		if (BeanUtils.isEmpty(list)) {
			return opinions;
		}
		for (Map<String, Object> item : list) {
			// Each entry becomes an opinion from its name, nodeId and bpmOpinionHide read as
			// strings; no entries gives an empty list.
			opinions.add(new ProcFormOpinion(MapUtil.getString(item, "name"), MapUtil.getString(item, "nodeId"), MapUtil.getString(item, "bpmOpinionHide")));
		}
		return opinions;
	}

	private static List<IBpmVariableDefine> buildVariables(List<Map<String, Object>> list) {
		List<IBpmVariableDefine> vars = new ArrayList<IBpmVariableDefine>();
		if (BeanUtils.isEmpty(list)) {
			return vars;
		}
		for (Map<String, Object> item : list) {
			BpmVariableDefine var = new BpmVariableDefine();
			var.setName(MapUtil.getString(item, "name"));
			var.setKey(MapUtil.getString(item, "key"));
			var.setDataType(MapUtil.getString(item, "dataType", "string"));
			var.setDescription(MapUtil.getString(item, "description"));
			var.setRequired(MapUtil.get(item, "required", Boolean.class, false));
			var.setNodeId(MapUtil.getString(item, "nodeId"));
			// The default value text is converted according to the data type resolved above, so a
			// missing dataType converts as string.
			Object defaultVal = BpmVariableDefine.getValue(var.getDataType(), MapUtil.getString(item, "defaultVal"));
			// A null conversion result is stored as an empty string, so defaultVal is never null.
			var.setDefaultVal(defaultVal == null ? "" : defaultVal);
			vars.add(var);
		}
		return vars;
	}
}

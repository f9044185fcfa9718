/*
 * A string map of one calc's attributes, in insertion order, with typed accessors. The
 * two-argument get treats an empty value like a missing one, so pluginType defaults to user and
 * logicCal to or.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：人员计算插件的定义（人员规则中的一项计算）。属性：pluginType（user、org、position、role、group、script），
 * source（spec 指定、start 发起人、prev 上一处理人、cur 当前用户、var 流程变量），ids（指定的ID，逗号分隔），
 * names（对应名称），var（变量名），script（Groovy脚本），logicCal（or 合并、and 交集、exclude 排除），extract（true 时展开为用户）
 * </pre>
 */
public class UserCalcPluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	/**
	 * getProps exposes this live map, and UserCalcPluginContext.parse fills it directly.
	 */
	private final Map<String, String> props = new LinkedHashMap<String, String>();

	public Map<String, String> getProps() {
		return props;
	}

	/**
	 * Raw value, which may be null or empty.
	 */
	public String get(String name) {
		return props.get(name);
	}

	/** 属性值，为空时取默认值 */
	public String get(String name, String defaultValue) {
		String value = props.get(name);
		// For example, pluginType="" returns "user", the same as an absent attribute.
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	public String getPluginType() {
		return get("pluginType", "user");
	}

	public String getLogicCal() {
		return get("logicCal", "or");
	}

	public boolean isExtract() {
		// Exact, case-sensitive match on "true" or "extract"; "TRUE" or a missing value gives
		// false.
		return "true".equals(get("extract")) || "extract".equals(get("extract"));
	}
}

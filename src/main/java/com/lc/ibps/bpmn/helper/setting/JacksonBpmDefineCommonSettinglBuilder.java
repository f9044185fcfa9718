/*
 * Reads parts of the designer's settings map back into model objects. A flat attributes object
 * becomes a list of name-value attributes, and a form object becomes a DefaultExtForm. getExtForm
 * is getForm applied to the node's form key. getForm returns null when the settings hold no usable
 * form, so callers can treat null as no form set. Non-string values are rendered to JSON text, so
 * attribute values and rights end up as strings.
 */
package com.lc.ibps.bpmn.helper.setting;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.model.form.DefaultExtForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：设计器设置的公共部分：属性（对象：属性名 -> 值）和表单数据的解析。
 * </pre>
 */
public class JacksonBpmDefineCommonSettinglBuilder {

	/**
	 * 解析 attributes（属性名 -> 值），值为空的属性不取。
	 *
	 * @param map 节点或全局设置
	 * @return 属性
	 */
	@SuppressWarnings("unchecked")
	public static List<Attribute> getAttributes(Map<String, Object> map) {
		List<Attribute> list = new ArrayList<Attribute>();
		Object attributes = map.get("attributes");
		// A missing or non-object attributes entry gives an empty list, never null.
		if (!(attributes instanceof Map)) {
			return list;
		}
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) attributes).entrySet()) {
			Object value = entry.getValue();
			// Null values are dropped, so an attribute left null in the designer produces no
			// Attribute at all.
			if (value == null) {
				continue;
			}
			// Strings are kept as they are, maps and lists become JSON text, and other values use
			// toString. For example, the number 5 becomes the text 5, while a list [1,2] becomes
			// its JSON text.
			String text = value instanceof String ? (String) value : (value instanceof Map || value instanceof List ? JacksonUtil.toJsonString(value) : value.toString());
			list.add(new Attribute(entry.getKey(), text));
		}
		return list;
	}

	/**
	 * 解析节点的表单（form）。
	 *
	 * @param nodeMap 节点设置
	 * @return 表单，未设置时为 null
	 */
	public static IExtForm getExtForm(Map<String, Object> nodeMap) {
		// The cast holds because getForm builds only DefaultExtForm or returns null.
		return (IExtForm) getForm(nodeMap, "form");
	}

	/**
	 * 解析表单数据，未设置表单（没有类型或表单值）时为 null。
	 *
	 * @param map 所在的设置
	 * @param name 表单数据的键
	 * @return 表单
	 */
	@SuppressWarnings("unchecked")
	public static IForm getForm(Map<String, Object> map, String name) {
		Object value = map.get(name);
		// A missing key, a non-map value or an empty map all mean no form.
		if (!(value instanceof Map) || BeanUtils.isEmpty(value)) {
			return null;
		}
		Map<String, Object> formMap = (Map<String, Object>) value;
		FormCategory type = FormCategory.get(MapUtil.getString(formMap, "type", ""));
		// No form is built when the type is null, or when both formValue and key are blank. The
		// exception is type NONE, which is kept even with no value or key.
		if (type == null || (StringUtil.isBlank(MapUtil.getString(formMap, "formValue")) && StringUtil.isBlank(MapUtil.getString(formMap, "key")) && !FormCategory.NONE.equals(type))) {
			return null;
		}
		// A DefaultExtForm is built for every key passed in, so the handler fields are set even
		// when the caller reads an instance form.
		DefaultExtForm form = new DefaultExtForm();
		form.setType(type);
		form.setName(MapUtil.getString(formMap, "name"));
		form.setKey(MapUtil.getString(formMap, "key"));
		form.setFormValue(MapUtil.getString(formMap, "formValue"));
		form.setEditUrl(MapUtil.getString(formMap, "editUrl"));
		// Versions are read as Integer with a null default, so an absent version stays null.
		form.setVersion(MapUtil.get(formMap, "version", Integer.class, null));
		form.setMobileName(MapUtil.getString(formMap, "mobileName"));
		form.setMobileValue(MapUtil.getString(formMap, "mobileValue"));
		form.setMobileUrl(MapUtil.getString(formMap, "mobileUrl"));
		form.setMobileVersion(MapUtil.get(formMap, "mobileVersion", Integer.class, null));
		form.setTemplateId(MapUtil.getString(formMap, "templateId"));
		form.setTemplateName(MapUtil.getString(formMap, "templateName"));
		form.setParentFlowKey(MapUtil.getString(formMap, "parentFlowKey"));
		form.setPrevHandler(MapUtil.getString(formMap, "prevHandler"));
		form.setPostHandler(MapUtil.getString(formMap, "postHandler"));
		// formSource is set only when non-blank, otherwise leaving whatever DefaultExtForm already
		// holds.
		if (StringUtil.isNotBlank(MapUtil.getString(formMap, "formSource"))) {
			form.setFormSource(MapUtil.getString(formMap, "formSource"));
		}
		Object rights = formMap.get("editFormRights");
		// Rights may arrive as text or as a JSON object, and objects are stored as JSON text.
		// buildFlowForm expands that text back into maps when it is valid JSON.
		if (rights != null) {
			form.setEditFormRights(rights instanceof String ? (String) rights : JacksonUtil.toJsonString(rights));
		}
		return form;
	}
}

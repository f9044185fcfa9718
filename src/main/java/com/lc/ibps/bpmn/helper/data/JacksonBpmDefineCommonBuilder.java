/*
 * Turns a form (global, instance or node) into the ordered map the process designer reads, and
 * attaches the edit-form rights for that form. The one static method first copies the form's
 * fields. It adds the handler fields only for forms that carry them. It then looks up saved rights
 * by definition, node and rights type. A stored rights row wins over the rights text held on the
 * form itself.
 */
package com.lc.ibps.bpmn.helper.data;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：设计器数据的公共部分：表单（全局表单、实例表单、节点表单）转为设计器的表单数据，
 * 带上已保存的表单权限（editFormRights）。
 * </pre>
 */
public class JacksonBpmDefineCommonBuilder {

	/**
	 * 表单转为设计器的表单数据。
	 *
	 * @param defId 流程定义ID
	 * @param nodeId 节点ID（全局表单、实例表单为 null）
	 * @param rightsType 权限类型：flow（全局表单）、inst（实例表单）、node（节点表单）
	 * @param form 表单，为空时返回空的数据
	 * @return 表单数据
	 */
	public static Map<String, Object> buildFlowForm(String defId, String nodeId, String rightsType, IForm form) {
		// Insertion order is kept, so keys reach the designer in the order they are put below. A
		// null form yields this empty map and triggers no rights lookup.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (form == null) {
			return map;
		}
		map.put("name", form.getName());
		map.put("key", form.getKey());
		// Only the category key is sent, and a form without a type gets null instead of failing.
		map.put("type", form.getType() == null ? null : form.getType().getKey());
		map.put("formValue", form.getFormValue());
		map.put("editUrl", form.getEditUrl());
		map.put("version", form.getVersion());
		map.put("mobileName", form.getMobileName());
		map.put("mobileValue", form.getMobileValue());
		map.put("mobileUrl", form.getMobileUrl());
		map.put("mobileVersion", form.getMobileVersion());
		map.put("templateId", form.getTemplateId());
		map.put("templateName", form.getTemplateName());
		map.put("parentFlowKey", form.getParentFlowKey());
		map.put("formSource", form.getFormSource());
		// Handler keys appear only for forms implementing IExtForm, so a plain form's map simply
		// lacks these two keys.
		if (form instanceof IExtForm) {
			map.put("prevHandler", ((IExtForm) form).getPrevHandler());
			map.put("postHandler", ((IExtForm) form).getPostHandler());
		}
		// The repository is fetched from the application context on every call, since this static
		// method has no injected fields. The rights row is matched on all three arguments, nodeId
		// included even when null.
		BpmFormRightsPo rights = AppUtil.getBean(BpmFormRightsRepository.class).getByDefIdAndNodeIdAndRightsType(defId, nodeId, rightsType);
		// A saved row overrides the form's own value. For example, with no row stored, the
		// editFormRights string held on the form is used.
		String permission = rights == null ? form.getEditFormRights() : rights.getPermission();
		// JSON text is expanded into nested maps so the designer receives an object. Non-JSON text
		// is passed through unchanged.
		map.put("editFormRights", JacksonUtil.isJson(permission) ? JacksonUtil.toMapRecursion(permission) : permission);
		return map;
	}
}

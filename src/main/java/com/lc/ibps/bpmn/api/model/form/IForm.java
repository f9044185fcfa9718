/*
 * Describes the form bound to a process or node, with separate desktop and mobile variants that
 * each carry a value, URL, rights, name and version, plus category, template, parent flow key and
 * source. The interface is a bag of getter and setter pairs, and getNodeId is the one property
 * without a setter.
 */
package com.lc.ibps.bpmn.api.model.form;

/**
 * 
 * <pre> 
 * 描述：流程（节点）表单
 * </pre>
 */
public interface IForm {

	/**
	 * Read-only here; an implementation fixes the node ID.
	 */
	String getNodeId();

	/** 表单ID */
	String getId();

	void setId(String id);

	/** 表单名称 */
	String getName();

	void setName(String name);

	/** 表单key */
	String getKey();

	void setKey(String key);

	/** 表单类别 */
	FormCategory getType();

	/**
	 * The category is a FormCategory constant; FormCategory.get converts an XML type string and
	 * returns null for an unknown key.
	 */
	void setType(FormCategory type);

	/** 表单值（在线表单key或URL） */
	String getFormValue();

	void setFormValue(String formValue);

	/** 编辑URL */
	String getEditUrl();

	void setEditUrl(String editUrl);

	/** 表单权限 */
	String getEditFormRights();

	void setEditFormRights(String editFormRights);

	/** 表单版本 */
	Integer getVersion();

	void setVersion(Integer version);

	/** 手机表单值 */
	String getMobileValue();

	void setMobileValue(String mobileValue);

	/** 手机表单URL */
	String getMobileUrl();

	void setMobileUrl(String mobileUrl);

	/** 手机表单权限 */
	String getMobileFormRights();

	void setMobileFormRights(String mobileFormRights);

	/** 手机表单名称 */
	String getMobileName();

	void setMobileName(String mobileName);

	/** 手机表单版本 */
	Integer getMobileVersion();

	void setMobileVersion(Integer mobileVersion);

	/** 模板ID */
	String getTemplateId();

	void setTemplateId(String templateId);

	/** 模板名称 */
	String getTemplateName();

	void setTemplateName(String templateName);

	/** 父流程key（本流程为 local_） */
	String getParentFlowKey();

	void setParentFlowKey(String parentFlowKey);

	/** 表单来源 */
	String getFormSource();

	void setFormSource(String formSource);
}

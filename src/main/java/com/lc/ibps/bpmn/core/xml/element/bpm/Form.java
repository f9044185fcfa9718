/*
 * Binds the bpm:form root element describing a node form: its category, PC form identity and
 * value, mobile counterpart, template and parent flow key, all as optional attributes. XmlSeeAlso
 * adds ExtForm and InstForm to any JAXB context built from this class, so their extra attributes
 * are bound when those types are used. Every getter returns the raw field, so each may be null
 * when its attribute is missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：节点表单（bpm:form）：表单类别、PC和手机表单的值及地址
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form")
@XmlRootElement(name = "form")
@XmlSeeAlso({ ExtForm.class, InstForm.class })
public class Form {

	// Null when absent; no default is substituted here, unlike the save mode in BoDefine.
	@XmlAttribute(name = "type")
	protected FormType type;

	@XmlAttribute(name = "name")
	protected String name;

	@XmlAttribute(name = "key")
	protected String key;

	@XmlAttribute(name = "version")
	protected String version;

	@XmlAttribute(name = "formValue")
	protected String formValue;

	@XmlAttribute(name = "editUrl")
	protected String editUrl;

	// The mobile fields are separate attributes from the PC ones, so a form can set one group and
	// leave the other null.
	@XmlAttribute(name = "mobileName")
	protected String mobileName;

	@XmlAttribute(name = "mobileValue")
	protected String mobileValue;

	@XmlAttribute(name = "mobileVersion")
	protected String mobileVersion;

	@XmlAttribute(name = "mobileUrl")
	protected String mobileUrl;

	@XmlAttribute(name = "templateId")
	protected String templateId;

	@XmlAttribute(name = "templateName")
	protected String templateName;

	@XmlAttribute(name = "parentFlowKey")
	protected String parentFlowKey;

	public FormType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}

	public String getFormValue() {
		return formValue;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public String getMobileName() {
		return mobileName;
	}

	public String getMobileValue() {
		return mobileValue;
	}

	public String getMobileVersion() {
		return mobileVersion;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}
}

/*
 * Binds one form-field initialisation entry: attributes name the business object code and field,
 * sourceType says how to read the setting text, and setting holds that text.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单字段初始化设置（bpm:fieldSetting）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "setting" })
public class FieldSetting {

	// Read from a child element named setting, not an attribute; null when that element is absent.
	protected String setting;

	@XmlAttribute(name = "boDefCode")
	protected String boDefCode;

	@XmlAttribute(name = "fieldName")
	protected String fieldName;

	@XmlAttribute(name = "fieldDesc")
	protected String fieldDesc;

	// Null when the attribute is absent; no default is applied.
	@XmlAttribute(name = "sourceType")
	protected SourceType sourceType;

	/**
	 * 脚本内容或流水号别名
	 */
	public String getSetting() {
		return setting;
	}

	public String getBoDefCode() {
		return boDefCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public SourceType getSourceType() {
		return sourceType;
	}
}

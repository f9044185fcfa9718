/*
 * Lists the four form categories, mapping each constant to its exact case-sensitive XML literal,
 * such as urlLoad for URL_LOAD; value() returns that literal.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单类别（type），值同 FormCategory 的键
 * </pre>
 */
@XmlType(name = "formType")
@XmlEnum
public enum FormType {

	@XmlEnumValue("inner")
	INNER("inner"),
	@XmlEnumValue("frame")
	FRAME("frame"),
	@XmlEnumValue("urlLoad")
	URL_LOAD("urlLoad"),
	@XmlEnumValue("none")
	NONE("none");

	private final String value;

	private FormType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

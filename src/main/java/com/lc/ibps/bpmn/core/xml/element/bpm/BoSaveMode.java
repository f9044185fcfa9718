/*
 * Lists the two save modes for a business object, each tied to its lowercase XML literal, which
 * value() returns; BoDefine substitutes TABLE when the attribute is missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：业务对象保存方式（boSaveMode）
 * </pre>
 */
@XmlType(name = "boSaveMode")
@XmlEnum
public enum BoSaveMode {

	@XmlEnumValue("table")
	TABLE("table"),
	@XmlEnumValue("instance")
	INSTANCE("instance");

	private final String value;

	private BoSaveMode(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

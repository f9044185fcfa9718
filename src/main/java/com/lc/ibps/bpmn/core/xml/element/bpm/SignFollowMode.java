/*
 * Two follow modes, complete and direct, read from the followMode attribute of bpm:signRule;
 * value() returns the XML literal for each constant.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：会签后续处理模式（followMode）
 * </pre>
 */
@XmlType(name = "signFollowMode")
@XmlEnum
public enum SignFollowMode {

	@XmlEnumValue("complete")
	COMPLETE("complete"),
	@XmlEnumValue("direct")
	DIRECT("direct");

	private final String value;

	private SignFollowMode(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

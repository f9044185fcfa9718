/*
 * Lists the four privilege modes of a sign privilege item, mapping each constant to its XML
 * literal; oneticket and allowAddSign must match that spelling and case.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：会签特权模式（mode）
 * </pre>
 */
@XmlType(name = "privilegeModeType")
@XmlEnum
public enum PrivilegeModeType {

	@XmlEnumValue("all")
	ALL("all"),
	@XmlEnumValue("direct")
	DIRECT("direct"),
	@XmlEnumValue("oneticket")
	ONETICKET("oneticket"),
	@XmlEnumValue("allowAddSign")
	ALLOW_ADD_SIGN("allowAddSign");

	private final String value;

	private PrivilegeModeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

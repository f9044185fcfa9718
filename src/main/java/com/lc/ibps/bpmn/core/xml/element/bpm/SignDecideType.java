/*
 * Two decision types, agree and oppose, read from the decideType attribute of bpm:signRule;
 * value() returns the lowercase XML literal.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：会签决策类型（decideType）
 * </pre>
 */
@XmlType(name = "signDecideType")
@XmlEnum
public enum SignDecideType {

	@XmlEnumValue("agree")
	AGREE("agree"),
	@XmlEnumValue("oppose")
	OPPOSE("oppose");

	private final String value;

	private SignDecideType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

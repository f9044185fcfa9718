/*
 * Six variable data types, string through date, each mapped to its lowercase XML literal; Variable
 * falls back to STRING when the type attribute is missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：变量数据类型（type）
 * </pre>
 */
@XmlType(name = "variableType")
@XmlEnum
public enum VariableType {

	@XmlEnumValue("string")
	STRING("string"),
	@XmlEnumValue("int")
	INT("int"),
	@XmlEnumValue("long")
	LONG("long"),
	@XmlEnumValue("float")
	FLOAT("float"),
	@XmlEnumValue("double")
	DOUBLE("double"),
	@XmlEnumValue("date")
	DATE("date");

	private final String value;

	private VariableType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

/*
 * Four node script events, start, end, create and complete, each mapped to its lowercase XML
 * literal, which value() returns for lookups keyed the same way.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：节点脚本类型（userScriptType），值同 ScriptType 的键
 * </pre>
 */
@XmlType(name = "userScriptType")
@XmlEnum
public enum UserScriptType {

	@XmlEnumValue("start")
	START("start"),
	@XmlEnumValue("end")
	END("end"),
	@XmlEnumValue("create")
	CREATE("create"),
	@XmlEnumValue("complete")
	COMPLETE("complete");

	private final String value;

	private UserScriptType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

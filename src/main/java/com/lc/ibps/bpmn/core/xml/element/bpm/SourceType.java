/*
 * Two value sources for a field setting, script and seqNo, selecting how FieldSetting's setting
 * text is interpreted; value() returns the case-sensitive literal.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单字段初始化的值来源（sourceType）
 * </pre>
 */
@XmlType(name = "sourceType")
@XmlEnum
public enum SourceType {

	@XmlEnumValue("script")
	SCRIPT("script"),
	@XmlEnumValue("seqNo")
	SEQ_NO("seqNo");

	private final String value;

	private SourceType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

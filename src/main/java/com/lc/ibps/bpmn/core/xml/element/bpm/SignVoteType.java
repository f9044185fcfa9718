/*
 * Two vote types, amount and percent, read from the voteType attribute of bpm:signRule alongside
 * the numeric voteAmount; value() returns the XML literal.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：会签投票类型（voteType）
 * </pre>
 */
@XmlType(name = "signVoteType")
@XmlEnum
public enum SignVoteType {

	@XmlEnumValue("amount")
	AMOUNT("amount"),
	@XmlEnumValue("percent")
	PERCENT("percent");

	private final String value;

	private SignVoteType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}

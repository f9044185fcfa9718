/*
 * Maps the transRules element, not transformRules, to this class, holding each rule child in
 * document order.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：跳转规则（bpm:transRules）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "rule" })
@XmlRootElement(name = "transRules")
public class TransformRules {

	@XmlElement(name = "rule")
	protected List<TransformRule> rule;

	// Never null; the list is created on first call and returned live, so callers may append
	// rules.
	public List<TransformRule> getRule() {
		if (rule == null) {
			rule = new ArrayList<TransformRule>();
		}
		return this.rule;
	}
}

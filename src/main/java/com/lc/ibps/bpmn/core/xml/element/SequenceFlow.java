/*
 * Binds a BPMN sequence flow: JAXB resolves its two endpoint references into the node objects they
 * name, and keeps its optional condition and rule-condition data as expressions in that element
 * order.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：连线（tSequenceFlow）：条件表达式及规则条件的数据
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSequenceFlow", propOrder = { "conditionExpression", "conditionRuleData" })
public class SequenceFlow extends FlowElement {

	// Null when the flow carries no conditionExpression child.
	protected Expression conditionExpression;

	protected Expression conditionRuleData;

	// The XML holds an ID string; IDREF makes JAXB swap it for the unmarshalled object with that
	// ID, which is why the declared type is Object.
	@XmlAttribute(name = "sourceRef", required = true)
	@XmlIDREF
	protected Object sourceRef;

	@XmlAttribute(name = "targetRef", required = true)
	@XmlIDREF
	protected Object targetRef;

	public Expression getConditionExpression() {
		return conditionExpression;
	}

	/**
	 * 规则条件（ruleType="rule"）的规则JSON
	 */
	public Expression getConditionRuleData() {
		return conditionRuleData;
	}

	/**
	 * 来源节点（解析后的元素对象）
	 */
	public Object getSourceRef() {
		return sourceRef;
	}

	/**
	 * 目标节点（解析后的元素对象）
	 */
	public Object getTargetRef() {
		return targetRef;
	}
}

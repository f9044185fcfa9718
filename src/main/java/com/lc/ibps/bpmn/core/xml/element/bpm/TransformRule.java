/*
 * One jump rule: the condition script sits in a child element while name and targetnode are
 * attributes, each null when missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：跳转规则（bpm:rule）：名称、目标节点和条件脚本
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "condition" })
public class TransformRule {

	protected String condition;

	@XmlAttribute(name = "name")
	protected String name;

	// The XML attribute is all lowercase, targetnode, and must be spelled that way in the
	// definition.
	@XmlAttribute(name = "targetnode")
	protected String targetnode;

	public String getCondition() {
		return condition;
	}

	public String getName() {
		return name;
	}

	public String getTargetnode() {
		return targetnode;
	}
}

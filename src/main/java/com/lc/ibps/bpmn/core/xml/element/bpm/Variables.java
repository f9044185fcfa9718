/*
 * Root element bpm:variables, holding its variable children in document order; keys are not
 * checked for duplicates here.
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
 * 描述：变量定义（bpm:variables）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variable" })
@XmlRootElement(name = "variables")
public class Variables {

	@XmlElement(name = "variable")
	protected List<Variable> variable;

	// Never null; an empty list is created on first call and returned live, so additions change
	// this object.
	public List<Variable> getVariable() {
		if (variable == null) {
			variable = new ArrayList<Variable>();
		}
		return this.variable;
	}
}

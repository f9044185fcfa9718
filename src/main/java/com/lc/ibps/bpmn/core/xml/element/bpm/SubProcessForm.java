/*
 * Root element bpm:subProcessForm, whose form children are bound as ExtForm so each carries
 * prevHandler and postHandler as well as the base form attributes.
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
 * 描述：子流程对父流程的表单配置（bpm:subProcessForm）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "form" })
@XmlRootElement(name = "subProcessForm")
public class SubProcessForm {

	@XmlElement(name = "form")
	protected List<ExtForm> form;

	// Never null; an empty list is created on first call and returned live.
	public List<ExtForm> getForm() {
		if (form == null) {
			form = new ArrayList<ExtForm>();
		}
		return this.form;
	}
}

/*
 * Root element bpm:buttons, holding its button children in document order as Button objects.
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
 * 描述：节点按钮（bpm:buttons）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "button" })
@XmlRootElement(name = "buttons")
public class Buttons {

	@XmlElement(name = "button")
	protected List<Button> button;

	// Never returns null; an empty list is created on first call and returned live, so changes to
	// it alter this object.
	public List<Button> getButton() {
		if (button == null) {
			button = new ArrayList<Button>();
		}
		return this.button;
	}
}

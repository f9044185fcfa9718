/*
 * JAXB class for a BPMN extensionElements block, keeping every child in document order as a bound
 * object or a DOM element.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：扩展元素（tExtensionElements）：已知的bpm:元素解析为对象，其余为DOM元素
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExtensionElements", propOrder = { "any" })
public class ExtensionElements {

	// Lax matching may wrap bound children in JAXBElement, which is why BpmnXmlUtil unwraps them
	// before checking types.
	@XmlAnyElement(value = DomElementHandler.class, lax = true)
	protected List<Object> any;

	// Created lazily, so callers never get null.
	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}
}

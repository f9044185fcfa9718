/*
 * JAXB root class for the BPMN definitions element. It holds the root-level children in document
 * order, and BpmnXmlUtil.getProcess scans them.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：BPMN定义文档的根（definitions）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDefinitions", propOrder = { "rootElement" })
@XmlRootElement(name = "definitions")
public class Definitions {

	// Filled through the rootElement substitution group, so each entry's JAXBElement keeps the
	// concrete element name, for example process.
	@XmlElementRef(name = "rootElement", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL", type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends RootElement>> rootElement;

	public List<JAXBElement<? extends RootElement>> getRootElement() {
		// Created lazily, so callers never get null even when the document has no root elements.
		if (rootElement == null) {
			rootElement = new ArrayList<JAXBElement<? extends RootElement>>();
		}
		return this.rootElement;
	}
}

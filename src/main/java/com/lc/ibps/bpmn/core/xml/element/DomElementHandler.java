/*
 * Tells JAXB how to build DOM elements for extension content it has no class for, using a
 * namespace-aware builder from the default factory.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.W3CDomHandler;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 
 * <pre> 
 * 描述：未声明的扩展元素解析为DOM元素时，用 DocumentBuilderFactory.newInstance()（Xerces）的文档创建，
 * 使这些元素为 org.apache.xerces.dom.ElementNSImpl（BpmProcDefineHandler 按此类型读取连线条件的显示内容）
 * </pre>
 */
public class DomElementHandler extends W3CDomHandler {

	/**
	 * Factory setup errors surface as ParserConfigurationException when JAXB instantiates this
	 * handler.
	 */
	public DomElementHandler() throws ParserConfigurationException {
		super(newFactory().newDocumentBuilder());
	}

	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory;
	}
}

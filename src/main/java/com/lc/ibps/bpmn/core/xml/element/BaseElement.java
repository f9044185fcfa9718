/*
 * Root JAXB class for BPMN elements, holding the ID, the extensionElements child and every
 * attribute without a declared field. Subclasses inherit these, and BpmnXmlUtil reads extensions
 * through getExtensionElements.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * 
 * <pre> 
 * 描述：BPMN元素基类（tBaseElement）：ID、扩展元素及其它属性
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tBaseElement", propOrder = { "extensionElements" })
public abstract class BaseElement {

	protected ExtensionElements extensionElements;

	// @XmlID registers the value so JAXB can resolve IDREF attributes pointing at this element.
	@XmlAttribute(name = "id")
	@XmlID
	protected String id;

	// Attributes not mapped to a field are kept here under their qualified names; the map is
	// returned directly, so changes to it affect this element.
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	public ExtensionElements getExtensionElements() {
		return extensionElements;
	}

	public void setExtensionElements(ExtensionElements value) {
		this.extensionElements = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	/**
	 * 未在模型中声明的属性（如 ruleType）
	 */
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}

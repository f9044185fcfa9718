/*
 * JAXB class for BPMN expressions, whose content may mix text with child elements.
 * FormalExpression is listed as a subclass so JAXB binds it too.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表达式（tExpression），如连线条件
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExpression", propOrder = { "content" })
@XmlSeeAlso({ FormalExpression.class })
public class Expression {

	// Mixed content keeps text as String entries in document order; with lax matching, child
	// elements with a known class become objects and the rest become DOM elements.
	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;

	/**
	 * 表达式文本（及元素）
	 */
	public List<Object> getContent() {
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}
}

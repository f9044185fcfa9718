/*
 * Abstract JAXB base shared by nodes and sequence flows, adding the name attribute to ID and
 * extensions. The @XmlSeeAlso list makes JAXB load the listed subclasses.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：流程元素（tFlowElement）：节点和连线的基类
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFlowElement")
@XmlSeeAlso({ Activity.class, StartEvent.class, EndEvent.class, Gateway.class, SequenceFlow.class })
public abstract class FlowElement extends BaseElement {

	// The displayed name, which may be null when the attribute is absent.
	@XmlAttribute(name = "name")
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}

/*
 * One name and value pair of a bpm:attributes block; name is marked required in the mapping, while
 * value is null when the attribute is absent.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：扩展属性项（bpm:attribute）：名称和值
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Attribute {

	@XmlAttribute(name = "name", required = true)
	protected String name;

	@XmlAttribute(name = "value")
	protected String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

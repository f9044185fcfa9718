/*
 * Binds one bpm:variable definition, with key as its required attribute; the type and isRequired
 * getters replace missing values with defaults, while the rest return null when absent.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：变量定义（bpm:variable）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Variable {

	@XmlAttribute(name = "name")
	protected String name;

	@XmlAttribute(name = "key", required = true)
	protected String key;

	@XmlAttribute(name = "type")
	protected VariableType type;

	@XmlAttribute(name = "defaultVal")
	protected String defaultVal;

	@XmlAttribute(name = "description")
	protected String description;

	@XmlAttribute(name = "isRequired")
	protected Boolean isRequired;

	@XmlAttribute(name = "nodeId")
	protected String nodeId;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	/**
	 * 数据类型（缺省为 string）
	 */
	public VariableType getType() {
		// Absent type gives STRING; an explicit int gives INT.
		return type == null ? VariableType.STRING : type;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 是否必填（缺省为是）
	 */
	public boolean isIsRequired() {
		// Null is checked first so a missing attribute is never unboxed: absent or true gives
		// true, only false gives false.
		return isRequired == null || isRequired;
	}

	public String getNodeId() {
		return nodeId;
	}
}

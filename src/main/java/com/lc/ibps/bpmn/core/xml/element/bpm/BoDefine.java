/*
 * Binds the bpm:boDefine root element naming the business object a process uses; two getters turn
 * absent attributes into defaults.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：流程绑定的业务对象（bpm:boDefine）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "boDefine")
public class BoDefine {

	@XmlAttribute(name = "key")
	protected String key;

	@XmlAttribute(name = "name")
	protected String name;

	@XmlAttribute(name = "version")
	protected String version;

	@XmlAttribute(name = "isRequired")
	protected Boolean isRequired;

	@XmlAttribute(name = "boSaveMode")
	protected BoSaveMode boSaveMode;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * 是否必须（缺省为是）
	 */
	public boolean isIsRequired() {
		// Checking null first avoids unboxing a missing value: absent gives true, "true" gives
		// true, "false" gives false.
		return isRequired == null || isRequired;
	}

	/**
	 * 保存方式（缺省为 table）
	 */
	public BoSaveMode getBoSaveMode() {
		// An absent attribute yields TABLE; only an explicit instance value yields INSTANCE.
		return boSaveMode == null ? BoSaveMode.TABLE : boSaveMode;
	}
}

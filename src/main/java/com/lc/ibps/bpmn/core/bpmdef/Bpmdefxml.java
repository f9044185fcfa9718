/*
 * JAXB binding holding the two XML texts of an exported definition. It writes the designer XML
 * before the engine XML, as propOrder fixes. With field access, JAXB reads the fields directly
 * rather than the getters.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre>
 * 描述：导出的流程定义XML：设计XML和引擎XML
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bpmdefxml", propOrder = { "defXml", "bpmnXml" })
public class Bpmdefxml {

	protected String defXml;

	protected String bpmnXml;

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String value) {
		this.defXml = value;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String value) {
		this.bpmnXml = value;
	}
}

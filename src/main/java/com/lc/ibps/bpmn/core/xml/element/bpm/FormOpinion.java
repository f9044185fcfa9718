/*
 * One entry of bpm:formOpinions with a name, a node ID and the bpmOpinionHide setting, all
 * optional string attributes.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单意见项（bpm:formOpinion）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class FormOpinion {

	@XmlAttribute(name = "name")
	protected String name;

	@XmlAttribute(name = "nodeId")
	protected String nodeId;

	/**
	 * Kept as a raw string rather than a Boolean, so any value in the XML is passed through
	 * unparsed and absence gives null.
	 */
	@XmlAttribute(name = "bpmOpinionHide")
	protected String bpmOpinionHide;

	public String getName() {
		return name;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getBpmOpinionHide() {
		return bpmOpinionHide;
	}
}

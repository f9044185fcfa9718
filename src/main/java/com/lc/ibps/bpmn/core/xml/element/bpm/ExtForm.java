/*
 * Adds two optional handler attributes to the form mapping; lists typed as ExtForm, such as the
 * one in SubProcessForm, unmarshal each form element straight into this class.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：带前置、后置处理器的表单
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extForm")
public class ExtForm extends Form {

	@XmlAttribute(name = "prevHandler")
	protected String prevHandler;

	@XmlAttribute(name = "postHandler")
	protected String postHandler;

	public String getPrevHandler() {
		return prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}
}

/*
 * Root element bpm:formOpinions, holding its formOpinion children in document order.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单意见配置（bpm:formOpinions）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "formOpinion" })
@XmlRootElement(name = "formOpinions")
public class FormOpinions {

	@XmlElement(name = "formOpinion")
	protected List<FormOpinion> formOpinion;

	// Never returns null; the list is created empty on first call and returned live, so callers
	// can add entries before marshalling.
	public List<FormOpinion> getFormOpinion() {
		if (formOpinion == null) {
			formOpinion = new ArrayList<FormOpinion>();
		}
		return this.formOpinion;
	}
}

/*
 * JAXB class for a BPMN callActivity, adding the calledElement attribute to the activity fields.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：外部子流程（tCallActivity）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCallActivity")
public class CallActivity extends Activity {

	/**
	 * Read-only in this class: there is no setter, so the value comes only from unmarshalling.
	 */
	@XmlAttribute(name = "calledElement")
	protected String calledElement;

	/**
	 * 被调用流程的定义KEY
	 */
	public String getCalledElement() {
		return calledElement;
	}
}

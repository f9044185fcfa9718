/*
 * Abstract JAXB base for tasks, sub-processes and call activities, adding optional loop
 * characteristics to the flow-element fields. The @XmlSeeAlso list makes JAXB load the listed
 * subclasses whenever this class is bound.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：活动（tActivity）：任务、子流程及外部子流程的基类
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tActivity", propOrder = { "loopCharacteristics" })
@XmlSeeAlso({ UserTask.class, ServiceTask.class, ScriptTask.class, SendTask.class, ReceiveTask.class, SubProcess.class, CallActivity.class })
public abstract class Activity extends FlowElement {

	// Bound as an element reference, so any member of the loopCharacteristics substitution group
	// declared in ObjectFactory, such as multiInstanceLoopCharacteristics, fills this field
	// together with its element name.
	@XmlElementRef(name = "loopCharacteristics", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL", type = JAXBElement.class, required = false)
	protected JAXBElement<? extends LoopCharacteristics> loopCharacteristics;

	/**
	 * 多实例（会签）设置，没有时为null
	 */
	public JAXBElement<? extends LoopCharacteristics> getLoopCharacteristics() {
		return loopCharacteristics;
	}

	public void setLoopCharacteristics(JAXBElement<? extends LoopCharacteristics> value) {
		this.loopCharacteristics = value;
	}
}

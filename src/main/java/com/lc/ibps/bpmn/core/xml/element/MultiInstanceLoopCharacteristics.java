/*
 * JAXB class for multi-instance loop settings, recording only whether the instances run one after
 * another.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：多实例循环（tMultiInstanceLoopCharacteristics）：并行或串行会签
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tMultiInstanceLoopCharacteristics")
public class MultiInstanceLoopCharacteristics extends LoopCharacteristics {

	@XmlAttribute(name = "isSequential")
	protected Boolean isSequential;

	/**
	 * 是否串行（缺省为并行）
	 */
	public boolean isIsSequential() {
		// A missing attribute counts as false, so an element without isSequential reads as
		// parallel.
		return isSequential != null && isSequential;
	}
}

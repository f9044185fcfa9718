/*
 * Root element bpm:formInitSetting, holding initItem entries in document order; each entry carries
 * its own prevSetting and saveSetting lists.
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
 * 描述：表单初始化设置（bpm:formInitSetting）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "initItem" })
@XmlRootElement(name = "formInitSetting")
public class FormInitSetting {

	@XmlElement(name = "initItem")
	protected List<InitItem> initItem;

	// Never null; creates an empty list on first use and returns the live field.
	public List<InitItem> getInitItem() {
		if (initItem == null) {
			initItem = new ArrayList<InitItem>();
		}
		return this.initItem;
	}
}

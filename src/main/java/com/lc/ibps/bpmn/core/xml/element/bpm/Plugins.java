/*
 * Collects the children of bpm:plugins without binding them to Java classes; each child element
 * becomes one list entry produced by DomElementHandler.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import com.lc.ibps.bpmn.core.xml.element.DomElementHandler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：插件配置（bpm:plugins）：每个插件保留为DOM元素，由插件上下文解析
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "any" })
@XmlRootElement(name = "plugins")
public class Plugins {

	// lax is left false, so even a child that matches a registered root element goes through the
	// handler.
	@XmlAnyElement(DomElementHandler.class)
	protected List<Object> any;

	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}
}

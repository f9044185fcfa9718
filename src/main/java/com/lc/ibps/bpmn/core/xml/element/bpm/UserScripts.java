/*
 * Root element bpm:userScripts, holding one userScript child per script in document order; nothing
 * here stops several entries sharing a type.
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
 * 描述：节点脚本（bpm:userScripts）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userScript" })
@XmlRootElement(name = "userScripts")
public class UserScripts {

	@XmlElement(name = "userScript")
	protected List<UserScript> userScript;

	// Never null; creates the list on first call and returns it live.
	public List<UserScript> getUserScript() {
		if (userScript == null) {
			userScript = new ArrayList<UserScript>();
		}
		return this.userScript;
	}
}

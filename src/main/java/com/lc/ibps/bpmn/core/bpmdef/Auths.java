/*
 * JAXB binding for the auths element of an exported definition. Each auth entry is one
 * authorization kept as JSON text. The getter creates the list on first use and returns it, so
 * callers add entries through it; there is no setter.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre>
 * 描述：导出的流程授权，每项为一条授权的JSON
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auths", propOrder = { "auth" })
public class Auths {

	protected List<String> auth;

	public List<String> getAuth() {
		if (auth == null) {
			auth = new ArrayList<String>();
		}
		return this.auth;
	}
}

/*
 * JAXB binding for the trigerFlows element of an export, where each entry is one trigger-flow
 * setting as JSON text. The getter lazily creates the list and returns it for callers to add to,
 * as no setter exists.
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
 * 描述：导出的触发流程设置，每项为一条触发设置的JSON
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigerFlows", propOrder = { "trigerFlow" })
public class TrigerFlows {

	protected List<String> trigerFlow;

	public List<String> getTrigerFlow() {
		if (trigerFlow == null) {
			trigerFlow = new ArrayList<String>();
		}
		return this.trigerFlow;
	}
}

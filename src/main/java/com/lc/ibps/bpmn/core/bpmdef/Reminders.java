/*
 * JAXB binding for the reminders element of an export, where each entry is one reminder setting as
 * JSON text. The getter creates the list when it is first needed and returns it for callers to
 * fill, since there is no setter.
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
 * 描述：导出的任务催办设置，每项为一条催办的JSON
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reminders", propOrder = { "reminder" })
public class Reminders {

	protected List<String> reminder;

	public List<String> getReminder() {
		if (reminder == null) {
			reminder = new ArrayList<String>();
		}
		return this.reminder;
	}
}

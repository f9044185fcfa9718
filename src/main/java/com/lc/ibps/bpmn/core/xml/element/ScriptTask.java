/*
 * Binds a BPMN script task, adding one optional script child to the fields it inherits from
 * Activity.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：脚本任务（tScriptTask）
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tScriptTask", propOrder = { "script" })
public class ScriptTask extends Activity {

	// Mapped to the child element named script by field name; null when the task has no such
	// element.
	protected Script script;

	public Script getScript() {
		return script;
	}

	public void setScript(Script value) {
		this.script = value;
	}
}

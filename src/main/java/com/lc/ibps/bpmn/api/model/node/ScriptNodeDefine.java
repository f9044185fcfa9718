/*
 * Defines a script-task node; the constructor fixes its type and the script text is held exactly
 * as given.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 
 * <pre> 
 * 描述：脚本任务节点定义
 * </pre>
 */
public class ScriptNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 2205381934950640285L;

	private String script;

	public ScriptNodeDefine() {
		setType(NodeType.SCRIPTTASK);
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}

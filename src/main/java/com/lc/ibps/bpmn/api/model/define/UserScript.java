/*
 * Pairs a script type (the node event) with the script text; the fields can be given through the
 * two-argument constructor or through the setters.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

import com.lc.ibps.bpmn.api.constant.ScriptType;

/**
 * 
 * <pre> 
 * 描述：节点事件脚本：脚本类型（开始、结束、创建、完成……）和脚本内容
 * </pre>
 */
public class UserScript implements Serializable {

	private static final long serialVersionUID = -7036480951726346189L;

	private ScriptType scriptType;
	private String content;

	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public UserScript() {
	}

	public UserScript(ScriptType scriptType, String content) {
		this.scriptType = scriptType;
		this.content = content;
	}

	public ScriptType getScriptType() {
		return scriptType;
	}

	public void setScriptType(ScriptType scriptType) {
		this.scriptType = scriptType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

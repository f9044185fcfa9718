/*
 * Holds the parsed instance-level aspect plugin definition for subclasses, with a plain getter and
 * setter and nothing else.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程实例切面插件上下文的基类：持有解析出的插件定义
 * </pre>
 */
public abstract class AbstractProcInstAopPluginContext implements IProcInstAopPluginContext, Serializable {

	private static final long serialVersionUID = 1L;

	private IProcInstAopPluginDefine procInstAopPluginDefine;

	@Override
	public IProcInstAopPluginDefine getProcInstAopPluginDefine() {
		return procInstAopPluginDefine;
	}

	/**
	 * Replaces the stored definition outright, and null is accepted.
	 */
	public void setProcInstAopPluginDefine(IProcInstAopPluginDefine procInstAopPluginDefine) {
		this.procInstAopPluginDefine = procInstAopPluginDefine;
	}
}

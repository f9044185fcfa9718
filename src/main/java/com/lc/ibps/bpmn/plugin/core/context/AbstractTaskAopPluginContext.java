/*
 * Keeps the parsed task-level aspect plugin definition for subclasses. The setter is
 * setTaskAopPluginDef, while the getter is getTaskAopPluginDefine.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.def.ITaskAopPluginDefine;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：任务切面插件上下文的基类：持有解析出的插件定义
 * </pre>
 */
public abstract class AbstractTaskAopPluginContext implements ITaskAopPluginContext, Serializable {

	private static final long serialVersionUID = 1L;

	private ITaskAopPluginDefine taskAopPluginDef;

	@Override
	public ITaskAopPluginDefine getTaskAopPluginDefine() {
		return taskAopPluginDef;
	}

	public void setTaskAopPluginDef(ITaskAopPluginDefine taskAopPluginDef) {
		this.taskAopPluginDef = taskAopPluginDef;
	}
}

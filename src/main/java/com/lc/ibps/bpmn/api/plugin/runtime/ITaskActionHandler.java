/*
 * Runs one task action for a session and its action definition, reporting success as a Boolean.
 */
package com.lc.ibps.bpmn.api.plugin.runtime;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 
 * <pre> 
 * 描述：任务动作处理器：办理任务时按动作名找到的处理器。Spring中的Bean名为“taskAction+动作名（首字母大写）+Handler”
 * </pre>
 */
public interface ITaskActionHandler {

	/** 执行动作，返回是否成功 */
	Boolean execute(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def);

	ActionType getActionType();
}

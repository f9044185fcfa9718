/*
 * Gives a task action handler the engine task and the command that is finishing it.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：任务动作的会话：引擎任务和办理命令
 * </pre>
 */
public interface TaskActionPluginSession {

	BpmDelegateTask getBpmDelegateTask();

	TaskFinishCmd getTaskFinishCmd();
}

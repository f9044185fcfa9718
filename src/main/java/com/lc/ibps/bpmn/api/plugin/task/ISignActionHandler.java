package com.lc.ibps.bpmn.api.plugin.task;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：会签任务动作的处理器（按动作名注册在会签动作容器中）
 * </pre>
 */
public interface ISignActionHandler {

	/** 处理会签任务上的动作（命令中的动作名） */
	void handleByActionType(TaskFinishCmd cmd, BpmDelegateTask delegateTask);
}

/*
 * Handles the TRIGGER task action as a Spring component. It does nothing before the action. After
 * the action, it takes the finish command from the plugin session and hands it to
 * BpmUtil.trigerFlow. It also reports that the action does not need the task completed.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.utils.BpmUtil;

import org.springframework.stereotype.Component;

/**
 * 触发处理类
 *
 */
@Component
public class TaskActionTriggerHandler extends AbstractTaskActionHandler {

	@Override
	public boolean isNeedCompleteTask() {
		// Returns false, so the caller is not asked to complete the task for this action.
		return false;
	}

	public ActionType getActionType() {
		return ActionType.TRIGGER;
	}

	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {

	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		// The cast expects the session to hold an IbpsTaskFinishCmd, and any other command type
		// throws ClassCastException here.
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		BpmUtil.trigerFlow(cmd);
	}

}

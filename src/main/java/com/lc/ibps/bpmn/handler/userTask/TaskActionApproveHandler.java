/*
 * Handles the approve action on user tasks. The task is completed by the shared handler flow and
 * nothing runs before the action. Afterwards, any trigger flows are started and the skippable
 * tasks of the instance are executed.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.utils.BpmUtil;

import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：审批（同意、反对、弃权）处理器：按流程走向完成任务（会签任务由会签处理器记录投票），完成后启动节点配置的触发流程，
 * 再把办理中新建、按定义应跳过的任务（如执行人与本任务相同）自动完成。
 * </pre>
 */
@Component
public class TaskActionApproveHandler extends AbstractTaskActionHandler {

	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	@Override
	public ActionType getActionType() {
		return ActionType.APPROVE;
	}

	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		// The cast expects the session to carry an IbpsTaskFinishCmd. Trigger flows start before
		// the skipped tasks are executed for the same user.
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		BpmUtil.trigerFlow(cmd);
		BpmUtil.executeSkipTask(cmd.getInstId(), curUser);
	}
}

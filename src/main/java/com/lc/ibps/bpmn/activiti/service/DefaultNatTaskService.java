/*
 * Looks up and completes engine tasks. Inside a running engine command, getByTaskId reads through
 * that command rather than a new query. Completion with target nodes goes through JumpTaskCmd
 * instead of normal completion.
 */
package com.lc.ibps.bpmn.activiti.service;

import com.lc.ibps.bpmn.activiti.cmd.JumpTaskCmd;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ManagementService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.impl.context.Context;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：引擎任务服务（Activiti TaskService）：按ID取任务，完成任务，完成并跳到指定节点
 * </pre>
 */
@Service
public class DefaultNatTaskService implements NatTaskService {

	@Resource
	@Lazy
	private TaskService taskService;
	@Resource
	@Lazy
	private ManagementService managementService;

	@Override
	public BpmDelegateTask getByTaskId(String taskId) {
		DelegateTask task;
		// Within a command, the command's entity manager is used, so the lookup sees the task as
		// the current command holds it.
		if (Context.getCommandContext() != null) {
			task = Context.getCommandContext().getTaskEntityManager().findTaskById(taskId);
		} else {
			// The cast depends on the engine's task query returning its task entity, which
			// implements DelegateTask.
			task = (DelegateTask) taskService.createTaskQuery().taskId(taskId).singleResult();
		}
		return task == null ? null : new ActBpmDelegateTask(task);
	}

	/**
	 * 完成任务，按流程定义走向下一节点
	 *
	 * @param taskId 引擎任务ID
	 * @param variables 流程变量（可为 null）
	 */
	@Override
	public void completeTask(String taskId, Map<String, Object> variables) {
		taskService.complete(taskId, variables);
	}

	/**
	 * 完成任务并跳到指定节点；没有目标节点时按流程定义走向下一节点
	 *
	 * @param taskId 引擎任务ID
	 * @param variables 流程变量（可为 null）
	 * @param destinations 目标节点ID
	 */
	@Override
	public void completeTask(String taskId, Map<String, Object> variables, String[] destinations) {
		// A null or empty target array falls back to normal completion. Otherwise every target and
		// the variables go to the jump command in one engine call.
		if (destinations == null || destinations.length == 0) {
			completeTask(taskId, variables);
			return;
		}
		managementService.executeCommand(new JumpTaskCmd(taskId, destinations, variables));
	}
}

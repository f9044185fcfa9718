/*
 * Base for task listeners. Each notification wraps the engine task, runs every injected task
 * command with a null event type, publishes the event the subclass creates, writes task-list and
 * BPMS records, and finally calls afterEvent. Which records are written depends on the engine
 * event name and on an ActionCmd being bound to the instance id read from the task variable
 * instanceId_.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.task;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateTask;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.cmd.TaskCommand;
import com.lc.ibps.bpmn.service.impl.BpmActionServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务监听器的基类：包装引擎任务，执行节点插件命令，再发布本模块的任务事件；任务创建时写入任务列表的待办数据；
 * 开启同步（syncToDo）的流程在任务创建、完成时同步 BPMS 的实例和待办、已办记录
 * </pre>
 */
public abstract class AbstractTaskListener implements TaskListener {

	private static final long serialVersionUID = 1L;

	private List<TaskCommand> taskCommands = new ArrayList<TaskCommand>();

	public void setTaskCommands(List<TaskCommand> taskCommands) {
		this.taskCommands = taskCommands;
	}

	/** 本模块的事件，事件源为包装后的任务 */
	protected abstract ApplicationEvent createEvent(BpmDelegateTask delegateTask);

	@Override
	public void notify(DelegateTask delegateTask) {
		BpmDelegateTask bpmDelegateTask = new ActBpmDelegateTask(delegateTask);
		for (TaskCommand command : taskCommands) {
			command.execute(null, bpmDelegateTask);
		}
		AppUtil.publishEvent(createEvent(bpmDelegateTask));
		// 任务创建后，每个执行人一行待办数据写入任务列表；开启同步的流程把待办、已办同步到 BPMS
		ActionCmd cmd = BpmnContextUtil.getActionCmd(bpmDelegateTask.getVariableString("instanceId_"));
		BpmActionServiceImpl bpmActionService = AppUtil.getBean(BpmActionServiceImpl.class);
		// Without an ActionCmd for the instance neither branch runs, so no rows are written.
		// Create writes both the task-list rows and the BPMS to-do rows, complete only updates
		// BPMS, and any other event name writes nothing.
		if (TaskListener.EVENTNAME_CREATE.equals(delegateTask.getEventName()) && cmd != null) {
			bpmActionService.createTaskDataByBatch(bpmDelegateTask, cmd);
			bpmActionService.createBpmsTaskDataByBatch(bpmDelegateTask, cmd);
		} else if (TaskListener.EVENTNAME_COMPLETE.equals(delegateTask.getEventName()) && cmd != null) {
			bpmActionService.updateBpmsTaskDatas(bpmDelegateTask, cmd);
		}
		// afterEvent runs last, after commands, the published event and the record writes.
		afterEvent(bpmDelegateTask);
	}

	/** 事件处理之后的处理（创建监听器在此记录执行轨迹） */
	protected void afterEvent(BpmDelegateTask delegateTask) {
	}
}

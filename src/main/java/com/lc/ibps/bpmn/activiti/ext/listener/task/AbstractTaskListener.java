package com.lc.ibps.bpmn.activiti.ext.listener.task;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.cmd.TaskCommand;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务监听器的基类：包装引擎任务，执行节点插件命令，再发布本模块的任务事件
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
		afterEvent(bpmDelegateTask);
	}

	/** 事件处理之后（任务已创建）的处理 */
	protected void afterEvent(BpmDelegateTask delegateTask) {
	}
}

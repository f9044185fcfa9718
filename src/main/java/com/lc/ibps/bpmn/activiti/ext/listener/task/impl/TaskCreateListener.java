/*
 * Task listener for ordinary user tasks. Through the base class it publishes TaskCreateEvent, then
 * pushes the wrapped task onto BpmExec once commands, the event and task records are done.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.task.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ext.listener.task.AbstractTaskListener;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.domain.BpmExec;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：用户任务创建监听器（${taskCreateListener}）：计算执行人并发布任务创建事件
 * </pre>
 */
public class TaskCreateListener extends AbstractTaskListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Published after the task commands have run on the same wrapper, so event listeners receive
	 * that wrapper as the source.
	 */
	@Override
	protected ApplicationEvent createEvent(BpmDelegateTask delegateTask) {
		return new TaskCreateEvent(delegateTask);
	}

	/** 任务创建后压入执行堆栈（驳回、撤回据此回退） */
	@Override
	protected void afterEvent(BpmDelegateTask delegateTask) {
		AppUtil.getBean(BpmExec.class).push(delegateTask);
	}
}
